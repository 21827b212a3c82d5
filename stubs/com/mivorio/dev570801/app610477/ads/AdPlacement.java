// Stand-in for the ad service's placements, which are not rebuilt here.
package com.mivorio.dev570801.app610477.ads;

public enum AdPlacement {
    CONTENT
}
