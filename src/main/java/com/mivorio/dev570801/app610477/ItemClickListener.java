/*
 * Callback that receives the adapter position of a tapped item and nothing else.
 */
package com.mivorio.dev570801.app610477;

public interface ItemClickListener {
    void onItemClick(int position);
}
