/*
 * Tests the rules the device jobs rest on, using the app's singletons and Robolectric's USB
 * shadows. Attaching reports nothing until an accessory is attached and permitted. A permission
 * broadcast that carries the grant attaches too. The device loop reports online once and offline
 * once as a simulated device folder appears and then is deleted. The licence check refuses input
 * that does not match. After each test, resetApp stops the loop and clears the static state.
 */
package com.valsadex.beautyapparatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;

import com.jni.AOADeviceHandle.AOADevicePlugHandle;
import com.valsadex.beautyapparatus.logicrelated.LicenseCheckInstance;
import com.valsadex.beautyapparatus.logicrelated.LoopThreadRotation;
import com.valsadex.beautyapparatus.logicrelated.UstorageDeviceInstance;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The rules the device jobs rest on: attach order, the device loop's reports, the licence check. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetApp();
    }

    /**
     * The list is returned as soon as the attach call returns, so only reports made during that
     * call are compared. Each report is formatted as type/rec/deviceType.
     */
    private List<String> attach() {
        List<String> reports = new ArrayList<>();
        AOADevicePlugHandle.IFileSystemInitSucc callback = (type, rec, deviceType) -> reports.add(type + "/" + rec + "/" + deviceType);
        UstorageDeviceInstance.getInstance().tryAttcheDeviceHandle(AppTestSupport.app(), callback);
        return reports;
    }

    @Test
    public void attachTakesTheAccessoryAndOtherwiseNothing() {
        assertEquals("no OTG device and no virtual disk", new ArrayList<String>(), attach());
        AppTestSupport.attachAccessory();
        // Once an accessory is attached and permitted, two reports come in this order.
        assertEquals(Arrays.asList("0/0/1", "1/-3/1"), attach());
    }

    @Test
    public void aGrantedAccessoryIsTakenFromThePermissionResult() {
        UstorageDeviceInstance devices = UstorageDeviceInstance.getInstance();
        // Thread-safe list, because the reports may be added on another thread while the test
        // reads them.
        List<String> reports = new CopyOnWriteArrayList<>();
        devices.tryAttcheDeviceHandle(AppTestSupport.app(), (type, rec, deviceType) -> reports.add(type + "/" + rec + "/" + deviceType));
        devices.registerReceiver(AppTestSupport.app());
        UsbAccessory accessory = new UsbAccessory("valsadex", "U-Storage", "skin camera", "1.0", "", "0001");
        AppTestSupport.app().sendBroadcast(new Intent(UstorageDeviceInstance.ACTION_AOA_PERMISSION)
                .putExtra(UsbManager.EXTRA_ACCESSORY, accessory).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        assertTrue(AppTestSupport.runUntil(() -> reports.size() == 2, 3000));
        assertEquals(Arrays.asList("0/0/1", "1/-3/1"), reports);
        devices.unRegisterReceiver(AppTestSupport.app());
    }

    @Test
    public void loopReportsOnlineOnceAndOfflineOnce() throws Exception {
        // An aoa device folder with two frames; the loop is pointed at it through the
        // standin.device property.
        File device = AppTestSupport.deviceFolder(tmp.newFolder("aoa"), "transport=aoa\n", 2);
        System.setProperty("standin.device", device.getPath());
        Constant.AOA_CAMERA_EXITS = true;
        List<Integer> statuses = new CopyOnWriteArrayList<>();
        LoopThreadRotation loop = LoopThreadRotation.getInstance();
        loop.setDeviceStatusDelegate((status, isAoa) -> statuses.add(status));
        loop.start();
        assertTrue(AppTestSupport.runUntil(() -> statuses.size() == 1, 3000));
        // Waiting a further 500 ms shows that the online report is not repeated.
        Thread.sleep(500);
        assertEquals(Arrays.asList(LoopThreadRotation.ONLINE_STATUS), statuses);
        // A folder that still holds files cannot be deleted, so the frames and properties go
        // first.
        for (File f : device.listFiles()) {
            f.delete();
        }
        device.delete();
        assertTrue(AppTestSupport.runUntil(() -> statuses.size() == 2, 3000));
        // The further 1.2 s shows that offline is reported once only.
        Thread.sleep(1200);
        assertEquals(Arrays.asList(LoopThreadRotation.ONLINE_STATUS, LoopThreadRotation.OFFLINE_STATUS), statuses);
    }

    @Test
    public void licenceCheckRefusesWhatDoesNotMatch() {
        LicenseCheckInstance check = LicenseCheckInstance.getInstance();
        // 85 bytes of 'a' with a final flag byte of '1' and then '0': both are refused for this
        // serial.
        byte[] licence = new byte[85];
        Arrays.fill(licence, (byte) 'a');
        licence[84] = '1';
        assertFalse(check.startLicenseCheck(licence, "SN000001"));
        licence[84] = '0';
        assertFalse(check.startLicenseCheck(licence, "SN000001"));
        // 84 bytes of 'x' followed by '2', the same length as above.
        assertFalse("a flag other than 0 or 1", check.startLicenseCheck("x".repeat(84).concat("2").getBytes(StandardCharsets.US_ASCII), ""));
        assertFalse("too short to hold the fields", check.startLicenseCheck(new byte[0], "SN000001"));
    }
}
