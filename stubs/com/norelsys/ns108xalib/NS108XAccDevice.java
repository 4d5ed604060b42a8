/*
 * Stand-in for the NS108X accessory library's device object (not served by any registry).
 * The app only creates it and hands it to the device SDK stand-in.
 */
package com.norelsys.ns108xalib;

import android.content.Context;

public class NS108XAccDevice {
    private final Context context;

    public NS108XAccDevice(Context context) {
        this.context = context;
    }
}
