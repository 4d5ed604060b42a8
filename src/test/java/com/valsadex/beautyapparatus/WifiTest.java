/*
 * Robolectric tests of the Wi-Fi path. The splash (ListenPopupActivity) decides whether to scan
 * for and join the device's network before it opens device search (InitFrameActivity), and device
 * search then starts the device's Wi-Fi camera and checks its licence. Time is measured with
 * SystemClock.uptimeMillis on the paused looper clock, which runUntil moves, so windows such as
 * 2000–2500 ms are looper time. The WifiManager shadow supplies scan results, saved networks and
 * the last enabled network, and the device comes from the folder named in standin.device.
 */
package com.valsadex.beautyapparatus;

import static com.valsadex.beautyapparatus.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.widget.TextView;

import com.jni.UStorageDeviceModule;
import com.valsadex.beautyapparatus.logicrelated.vendor.StorageVendorMatch;
import com.valsadex.beautyapparatus.uirelated.functionview.initpage.InitFrameActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.initpage.ListenPopupActivity;
import com.valsadex.godness.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/** Wi-Fi: the splash joins the device's network, device search starts its camera. */
@RunWith(RobolectricTestRunner.class)
public class WifiTest {

    /**
     * The tests join this SSID, list it in scans, or write it into the device's properties.
     */
    private static final String DEVICE_SSID = "Godness_5A3C";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetApp();
    }

    private static WifiManager wifi() {
        return (WifiManager) AppTestSupport.app().getSystemService(Context.WIFI_SERVICE);
    }

    private static ScanResult network(String ssid, String capabilities) {
        // Only SSID and capabilities are set. The tests vary capabilities, such as [ESS] or
        // [WPA2-PSK-CCMP], to choose between open and password joining.
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.capabilities = capabilities;
        return result;
    }

    /** Launches the splash, grants its permissions when it asks; returns the looper time until device search opens. */
    private static long splashToDeviceSearch(Runnable whileWaiting) throws Exception {
        // Timing starts at launch, but if the splash asks for permissions it starts again at the
        // grant, so the permission prompt is not counted.
        long start = SystemClock.uptimeMillis();
        ListenPopupActivity splash = Robolectric.buildActivity(ListenPopupActivity.class, AppTestSupport.launcherIntent()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        if (request != null) {
            AppTestSupport.grantManifestPermissions();
            start = SystemClock.uptimeMillis();
            // An all-zero result array means PackageManager.PERMISSION_GRANTED for every requested
            // permission.
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        }
        // whileWaiting runs after the splash is set up, so a test can answer a scan before the
        // splash's timers fire.
        if (whileWaiting != null) {
            whileWaiting.run();
        }
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the intent it found; the wait allows up to 8 s
        // of looper time.
        assertTrue(runUntil(() -> (next[0] = AppTestSupport.nextStartedScreen()) != null, 8000));
        assertEquals(InitFrameActivity.class.getName(), next[0].getComponent().getClassName());
        return SystemClock.uptimeMillis() - start;
    }

    private static boolean scanListened() {
        // A receiver for SCAN_RESULTS_AVAILABLE_ACTION is how the tests tell that the splash
        // started a scan.
        return shadowOf(AppTestSupport.app()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.intentFilter.hasAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    @Test
    public void onTheDevicesNetworkTheSplashGoesOnAfterTwoSecondsWithoutScanning() throws Exception {
        // Already on the device's network, the splash moves on after 2–2.5 s and never registers a
        // scan listener.
        AppTestSupport.joinNetwork(DEVICE_SSID);
        long waited = splashToDeviceSearch(null);
        assertTrue(waited + " ms", waited >= 2000 && waited < 2500);
        assertFalse(scanListened());
    }

    @Test
    public void aScanListingTheDeviceJoinsItSavedOpenOrWithThePassword() throws Exception {
        // Wi-Fi starts off and must end up on. A saved configuration with the quoted SSID is
        // added, and the splash must enable that one by its id.
        wifi().setWifiEnabled(false);
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"" + DEVICE_SSID + "\"";
        int savedId = wifi().addNetwork(saved);
        // The device is listed second after another network, so it must be picked by SSID, not by
        // position.
        shadowOf(wifi()).setScanResults(Arrays.asList(network("Home", "[WPA2-PSK-CCMP]"), network(DEVICE_SSID, "[WPA2-PSK-CCMP]")));
        long waited = splashToDeviceSearch(() -> assertTrue(runUntil(WifiTest::scanListened, 2000)));
        assertTrue("Wi-Fi switched on", wifi().isWifiEnabled());
        assertEquals((Integer) savedId, shadowOf(wifi()).getLastEnabledNetwork().first);
        assertTrue(waited + " ms", waited >= 3000 && waited < 3600);

        // Second case: the saved network is gone and the device advertises only [ESS], so the
        // splash must create an open configuration with key management NONE.
        AppTestSupport.resetApp();
        wifi().removeNetwork(savedId);
        shadowOf(wifi()).setScanResults(Collections.singletonList(network(DEVICE_SSID, "[ESS]")));
        splashToDeviceSearch(null);
        WifiConfiguration open = shadowOf(wifi()).getWifiConfiguration(shadowOf(wifi()).getLastEnabledNetwork().first);
        assertTrue(open.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));

        // Third case: an SSID with a 2 appended is still joined, so the match is not by exact
        // SSID. It gets a WPA_PSK configuration with a fixed quoted pre-shared key.
        AppTestSupport.resetApp();
        shadowOf(wifi()).setScanResults(Collections.singletonList(network(DEVICE_SSID + "2", "[WPA2-PSK-CCMP]")));
        splashToDeviceSearch(null);
        WifiConfiguration wpa = shadowOf(wifi()).getWifiConfiguration(shadowOf(wifi()).getLastEnabledNetwork().first);
        assertEquals("\"12345678\"", wpa.preSharedKey);
        assertTrue(wpa.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
    }

    @Test
    public void withNoScanAnswerTheSplashGoesOnAfterFourSeconds() throws Exception {
        // With no Wi-Fi setup and no scan answer, the splash falls back after 4–4.5 s.
        long waited = splashToDeviceSearch(null);
        assertTrue(waited + " ms", waited >= 4000 && waited < 4500);
    }

    @Test
    public void wifiThatStaysOffOrAReturnToTheSplashOpensDeviceSearchOnce() throws Exception {
        // Permissions are granted up front, so setup goes straight on to the scan.
        AppTestSupport.grantManifestPermissions();
        wifi().setWifiEnabled(false);
        org.robolectric.android.controller.ActivityController<ListenPopupActivity> splash =
                Robolectric.buildActivity(ListenPopupActivity.class, AppTestSupport.launcherIntent()).setup();
        assertTrue(runUntil(WifiTest::scanListened, 2000));
        // Wi-Fi is set off again and the activity is cycled through pause, stop, restart, start
        // and resume. The count below then requires that this cycle registers no second scan
        // receiver.
        wifi().setWifiEnabled(false);
        splash.pause().stop().restart().start().resume();
        runUntil(() -> false, 500);
        assertEquals("one scan listener", 1, shadowOf(AppTestSupport.app()).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)).count());
        // 6 s of looper time passes both fallback timers. The loop drains every started screen,
        // and exactly one is allowed.
        runUntil(() -> false, 6000);
        int started = 0;
        while (AppTestSupport.nextStartedScreen() != null) {
            started++;
        }
        assertEquals("the 4 s and 5 s fallbacks start it once", 1, started);
    }

    @Test
    public void afterAnEmptyScanTheSplashGoesOnFourSecondsLater() throws Exception {
        // An empty scan answer is broadcast as soon as the listener exists; the splash still waits
        // and moves on 4–4.5 s after launch.
        long waited = splashToDeviceSearch(() -> {
            assertTrue(runUntil(WifiTest::scanListened, 2000));
            shadowOf(wifi()).setScanResults(Collections.emptyList());
            AppTestSupport.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        });
        assertTrue(waited + " ms", waited >= 4000 && waited < 4500);
    }

    @Test
    public void aScanWithoutTheDeviceJoinsNothing() throws Exception {
        wifi().setWifiEnabled(false);
        // The only visible network is not the device's, so nothing is enabled and device search
        // opens after 3–3.6 s.
        shadowOf(wifi()).setScanResults(Collections.singletonList(network("Home", "[ESS]")));
        long waited = splashToDeviceSearch(null);
        assertNull("no network joined", shadowOf(wifi()).getLastEnabledNetwork());
        assertTrue(waited + " ms", waited >= 3000 && waited < 3600);
    }

    /**
     * Writes a wifi device folder with the given manufacturer, model and a fixed licence hex
     * string, names it in standin.device, connects the host and opens device search. The licence
     * check must fail, so it waits up to 4 s for the init error message. The camera must have been
     * started with AppTestSupport's phone address and gateway, and 500 ms later no home screen may
     * be open.
     */
    private InitFrameActivity deviceSearch(String manufacturer, String model) throws Exception {
        File device = AppTestSupport.deviceFolder(tmp.newFolder(), "transport=wifi\nssid=" + DEVICE_SSID
                + "\nmanufacturer=" + manufacturer + "\nmodel=" + model + "\nlicense=" + "31".repeat(97) + "\n", 2);
        System.setProperty("standin.device", device.getPath());
        AppTestSupport.connectHost(device);
        AppTestSupport.grantManifestPermissions();
        InitFrameActivity search = Robolectric.buildActivity(InitFrameActivity.class).setup().get();
        String error = search.getString(R.string.Init_Frame_Device_Init_Error_Message);
        assertTrue(runUntil(() -> error.equals(((TextView) search.findViewById(R.id.app_scan_device)).getText().toString()), 4000));
        assertEquals(AppTestSupport.PHONE_ADDRESS, UStorageDeviceModule.getInstance().gStorageCommandHandle.getWifiAddress());
        assertEquals(AppTestSupport.GATEWAY_ADDRESS, UStorageDeviceModule.getInstance().gStorageCommandHandle.getWifiGateway());
        runUntil(() -> false, 500);
        assertNull("home is not opened", AppTestSupport.nextStartedScreen());
        return search;
    }

    @Test
    public void deviceSearchStartsTheCameraAndTheLicenceCheckRefusesTheStandIn() throws Exception {
        InitFrameActivity search = deviceSearch("Leisa", "G1");
        AppTestSupport.joinNetwork(DEVICE_SSID);
        Intent connected = new Intent("android.net.wifi.STATE_CHANGE").putExtra("networkInfo", ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED));
        // The camera is restarted with null addresses first, so the check below passes only if the
        // CONNECTED STATE_CHANGE broadcast makes device search start it again with the phone
        // address.
        UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraWifiStart(null, null, 0, "", 0);
        search.sendBroadcast(connected);
        assertTrue("a connected network starts the camera again",
                runUntil(() -> AppTestSupport.PHONE_ADDRESS.equals(UStorageDeviceModule.getInstance().gStorageCommandHandle.getWifiAddress()), 3000));

        File device = new File(System.getProperty("standin.device"));
        // The files are deleted first because File.delete fails on a directory that is not empty.
        // Once the folder is gone every device call answers no device, and the no-device message
        // must appear within 3 s.
        for (File f : device.listFiles()) {
            f.delete();
        }
        device.delete();
        String noDevice = search.getString(R.string.Init_Frame_NoDevice_Message);
        assertTrue(runUntil(() -> noDevice.equals(((TextView) search.findViewById(R.id.app_scan_device)).getText().toString()), 3000));
    }

    @Test
    public void aDeviceOfAnotherVendorIsRefusedToo() throws Exception {
        // A different model is refused the same way. vendorMatch is then called directly with a
        // pair it accepts, one it refuses, and nulls, which it refuses without throwing.
        deviceSearch("Leisa", "G2");
        assertTrue(StorageVendorMatch.vendorMatch("Leisa", "Godness"));
        assertFalse(StorageVendorMatch.vendorMatch("leisa", "G1"));
        assertFalse(StorageVendorMatch.vendorMatch(null, null));
    }
}
