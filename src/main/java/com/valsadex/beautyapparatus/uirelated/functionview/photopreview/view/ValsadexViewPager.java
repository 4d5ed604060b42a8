/*
 * ViewPager that catches IllegalArgumentException while deciding whether to intercept touches, so
 * multi-touch gestures on a zoomable page cannot crash it.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.photopreview.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片预览用的 ViewPager：页内图片缩放时多点触摸不会使其出错
 */
public class ValsadexViewPager extends ViewPager {

    public ValsadexViewPager(Context context) {
        super(context);
    }

    public ValsadexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
