/*
 * ViewPager for the photo viewer that adds only a public pageState slot. Paging behaviour is the
 * stock ViewPager's.
 */
package com.mivorio.dev570801.app610477;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {

    /** State of the page shown; the viewer clears it when a page is selected. */
    public Object pageState;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
