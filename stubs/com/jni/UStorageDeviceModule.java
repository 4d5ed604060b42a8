/*
 * Stand-in for the device maker's native SDK module (not served by any registry).
 * It drives one simulated device read from the folder named by the system property
 * "standin.device" (see AOADeviceCommandHandle). A stand-in has no licence: its AOA
 * registration always reports the device found, then the licence refused (-3).
 */
package com.jni;

import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;

import com.jni.AOADeviceHandle.AOADeviceCommandHandle;
import com.jni.AOADeviceHandle.AOADevicePlugHandle;
import com.norelsys.ns108xalib.NS108XAccDevice;

public class UStorageDeviceModule {

    private static final UStorageDeviceModule instance = new UStorageDeviceModule();

    /** SDK log switch: 0 off, 1 on. */
    public static int sdk_switch = 0;

    public final AOADeviceCommandHandle gStorageCommandHandle = new AOADeviceCommandHandle();
    public NS108XAccDevice nsDevice;

    public static UStorageDeviceModule getInstance() {
        return instance;
    }

    /** Reports type 0 (device found, rec 0), then type 1 with rec -3 (licence refused). */
    public int initUStorageDeviceModuleWithAOA(Context context, UsbAccessory accessory,
                                               AOADevicePlugHandle.IFileSystemInitSucc callback) {
        gStorageCommandHandle.refuseRegistration();
        callback.fileSystemInitType(0, 0, 1);
        callback.fileSystemInitType(1, -3, 1);
        return -3;
    }

    /** The stand-in has no OTG device. */
    public int initUStorageDeviceModuleWithOTG(Context context, UsbDevice device,
                                               AOADevicePlugHandle.IFileSystemInitSucc callback) {
        return -1;
    }

    public void initUStorageDeviceModuleWithVirtualDisk() {
    }

    /** Releases the AOA session: the registration state is cleared and a recording is closed. */
    public void destoryUStorageDeviceModule() {
        gStorageCommandHandle.release();
    }
}
