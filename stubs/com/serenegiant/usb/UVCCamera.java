/*
 * Stand-in for the UVC camera library's camera class: only the reset flag the app sets.
 */
package com.serenegiant.usb;

public class UVCCamera {
    public static boolean mIsReset = false;
}
