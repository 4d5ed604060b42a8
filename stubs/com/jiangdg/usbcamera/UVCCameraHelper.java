/*
 * Stand-in for the UVC camera helper library: only the device listener the app implements.
 */
package com.jiangdg.usbcamera;

import android.hardware.usb.UsbDevice;

public class UVCCameraHelper {

    public interface OnMyDevConnectListener {
        void onAttachDev(UsbDevice device);

        void onDettachDev(UsbDevice device);

        void onConnectDev(UsbDevice device, boolean isConnected);

        void onDisConnectDev(UsbDevice device);
    }
}
