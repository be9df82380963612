package com.garranor.voicechanger.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A plain frame layout under the name the layouts use.
 */
public class DBShimmerFrameLayout extends FrameLayout {

    public DBShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DBShimmerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
