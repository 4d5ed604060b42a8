/*
 * Stand-in for the UVC camera library's camera view: a plain view that keeps the callback.
 * No UVC camera is driven by this app's jobs, so it never draws a picture.
 */
package com.serenegiant.usb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PlainCameraView extends View implements CameraViewInterface {
    private Callback callback;

    public PlainCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
