/*
 * Stand-in for the device SDK's plug handle: only the callback interface the app implements.
 */
package com.jni.AOADeviceHandle;

public class AOADevicePlugHandle {

    public interface IFileSystemInitSucc {
        /**
         * @param type       0 device found, 1 registration result, 3 device pulled out, ...
         * @param rec        result code; negative is an error, -3 the licence refused
         * @param deviceType 0 OTG, 1 AOA, 2 virtual disk
         */
        void fileSystemInitType(int type, int rec, int deviceType);
    }
}
