/*
 * Stand-in for the device SDK's firmware information.
 */
package com.jni.AOADeviceHandle;

import java.util.Arrays;

public class AOADeviceFirmInfo {
    String manuFacture;
    String modelName;
    String fwVersion;
    byte[] license = new byte[0];

    public String getManuFacture() {
        return manuFacture;
    }

    public String getModelName() {
        return modelName;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public byte[] getLicense() {
        return license;
    }

    @Override
    public String toString() {
        return "AOADeviceFirmInfo{manuFacture=" + manuFacture + ", modelName=" + modelName
                + ", fwVersion=" + fwVersion + ", license=" + Arrays.toString(license) + "}";
    }
}
