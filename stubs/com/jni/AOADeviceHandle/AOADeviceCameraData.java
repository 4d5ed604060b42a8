/*
 * Stand-in for the device SDK's camera frame: one JPEG frame and the device's key and power state.
 */
package com.jni.AOADeviceHandle;

public class AOADeviceCameraData {
    public byte[] data;
    /** 1 photo key, 2 record key, 3 both */
    public int take;
    /** 1 zoom out, 2 zoom in */
    public int zoom;
    public int changeCamera;
    /** battery level 0-100 */
    public int electricity;
    public int poweroff;
    public int charging;
    public int motor;
    public int needmove;
}
