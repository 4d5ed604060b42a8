/*
 * Static helpers that the Robolectric tests and AppStart share. Through Robolectric shadows they
 * play the outside world: they grant the manifest's permissions, attach and permit a USB
 * accessory, or fake a connected Wi-Fi network on loopback addresses, choosing by the transport
 * key in a device folder's device.properties. They also read screens back (visible texts, the
 * showing dialog, the next in-app activity started) and write simulated device folders. runUntil
 * advances the paused main looper in step with real time, and resetApp puts the app's static state
 * back between tests.
 */
package com.valsadex.beautyapparatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jni.UStorageDeviceModule;
import com.valsadex.beautyapparatus.logicrelated.LoopThreadRotation;
import com.valsadex.beautyapparatus.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * What the user and the host do around the app under Robolectric (permissions, the USB accessory,
 * the device's Wi-Fi network), the simulated device folder, and the looper that runs in step with
 * the app's worker threads.
 */
public final class AppTestSupport {

    /** This machine's loopback range stands for the device's network: phone and gateway. */
    public static final String PHONE_ADDRESS = "127.0.0.2";
    public static final String GATEWAY_ADDRESS = "127.0.0.1";

    private AppTestSupport() {
    }

    /**
     * The Application that Robolectric built for the running test.
     */
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper in step with real time until cond holds; false after timeoutMs. */
    public static boolean runUntil(BooleanSupplier cond, long timeoutMs) {
        // Real time is measured between passes so the looper is moved on by what actually passed,
        // not by a fixed step.
        long last = System.nanoTime();
        for (long waited = 0; waited <= timeoutMs; ) {
            // Checked before the first sleep, so a condition that already holds returns at once
            // without running the looper.
            if (cond.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is set again and the loop keeps going until the timeout.
                Thread.currentThread().interrupt();
            }
            long now = System.nanoTime();
            // Whole milliseconds only. For example, 20.7 ms elapsed gives a step of 20, and
            // because last is reset to now the 0.7 is not carried into the next pass.
            long step = (now - last) / 1_000_000;
            last = now;
            // Runs the main-looper tasks that fall due within the step, so the app's delayed
            // messages fire at about the real time its worker threads see.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            waited += step;
        }
        // One last check after the timeout, so a condition that became true during the final step
        // still counts.
        return cond.getAsBoolean();
    }

    /** The user's part: every permission the manifest asks for is granted. */
    public static void grantManifestPermissions() throws PackageManager.NameNotFoundException {
        Application app = app();
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
    }

    /** The next screen the app started (requests to the system, such as for permissions, passed over), or null. */
    public static Intent nextStartedScreen() {
        Intent intent;
        // Each call takes an intent off the queue, so an intent that is passed over here is gone
        // for later callers too.
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            // Intents with no component (system requests, choosers) and those for other packages
            // are skipped.
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app().getPackageName())) {
                return intent;
            }
        }
        return null;
    }

    /** The launcher activity named by the manifest's MAIN/LAUNCHER filter. */
    public static Intent launcherIntent() {
        Application app = app();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The resolved class is set explicitly, so building from this intent gives exactly the
        // manifest's launcher activity.
        return intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    }

    /** The host's part for a device folder: the USB accessory (aoa) or the device's network (wifi). */
    public static void connectHost(File folder) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(new File(folder, "device.properties"))) {
            properties.load(in);
        }
        // Any other or missing transport value leaves the host side untouched.
        if ("aoa".equals(properties.getProperty("transport"))) {
            attachAccessory();
        } else if ("wifi".equals(properties.getProperty("transport"))) {
            joinNetwork(properties.getProperty("ssid"));
        }
    }

    public static void attachAccessory() {
        UsbManager usbManager = (UsbManager) app().getSystemService(Context.USB_SERVICE);
        // The constructor fields are manufacturer, model, description, version, URI and serial.
        UsbAccessory accessory = new UsbAccessory("valsadex", "U-Storage", "skin camera", "1.0", "", "0001");
        shadowOf(usbManager).setAttachedUsbAccessory(accessory);
        // The accessory is both attached and permitted, so the app finds it without asking the
        // user.
        shadowOf(usbManager).grantPermission(accessory);
    }

    public static void joinNetwork(String ssid) throws IOException {
        WifiManager wifiManager = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // WifiInfo reports a UTF-8 SSID wrapped in double quotes, so the name is stored that way.
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(info).setInetAddress(InetAddress.getByName(PHONE_ADDRESS));
        shadowOf(wifiManager).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo keeps addresses as little-endian ints, which toInt produces.
        dhcp.ipAddress = toInt(PHONE_ADDRESS);
        dhcp.gateway = toInt(GATEWAY_ADDRESS);
        shadowOf(wifiManager).setDhcpInfo(dhcp);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Network network = ShadowNetwork.newInstance(1);
        shadowOf(cm).addNetwork(network, networkInfo);
        // Both the network list and the active network info are set, so older getActiveNetworkInfo
        // checks and newer per-network lookups both see a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(networkInfo);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Capabilities with TRANSPORT_WIFI serve code that checks the network's transport rather
        // than its type.
        shadowOf(cm).setNetworkCapabilities(network, capabilities);
    }

    /** An address as DhcpInfo holds it: the first byte lowest. */
    private static int toInt(String address) throws IOException {
        byte[] b = InetAddress.getByName(address).getAddress();
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }

    /** Writes a simulated device folder: its properties and frames of distinct colours. */
    public static File deviceFolder(File dir, String properties, int frames) throws IOException {
        dir.mkdirs();
        // An existing device.properties is overwritten.
        Files.write(new File(dir, "device.properties").toPath(), properties.getBytes(StandardCharsets.UTF_8));
        // Frames cycle through four colours: with five frames, frame4 is red again.
        Color[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < frames; i++) {
            // Each frame is 64x48. Because the frames are stored as JPEG, the colours come back
            // close to these values but not exact.
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(colours[i % colours.length]);
            g.fillRect(0, 0, 64, 48);
            g.dispose();
            // Frames are named frame0.jpg, frame1.jpg and so on in order.
            ImageIO.write(image, "jpg", new File(dir, "frame" + i + ".jpg"));
        }
        return dir;
    }

    /** The texts shown on a view tree, in order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree, so nothing under it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; any TextView subclass with text counts.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Depth first in child order, so texts come out in view-tree order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static List<String> screenTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The dialog showing now, or null. */
    public static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is looked at; an older dialog still showing under it is not
        // found.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Stops the device loop and clears the app's state, as a new process would have it. */
    public static void resetApp() throws Exception {
        // The singleton is reached by reflection through its private static instance field.
        Field field = LoopThreadRotation.class.getDeclaredField("instance");
        field.setAccessible(true);
        LoopThreadRotation loop = (LoopThreadRotation) field.get(null);
        if (loop != null) {
            // The loop is told to stop, and is given up to 3 s to end if it was started, before
            // the field is set to null.
            loop.setRunning(false);
            if (loop.ismIsStart()) {
                loop.join(3000);
            }
            field.set(null, null);
        }
        UStorageDeviceModule.getInstance().destoryUStorageDeviceModule();
        // Clears the device folder that AppStart or a test pointed the app at.
        System.clearProperty("standin.device");
        // Static flags go back to the values a test starts from: license and password checks on,
        // device, camera and recording off, and no angle or offsets for TransformativeImageView.
        Constant.AOA_CAMERA_EXITS = false;
        Constant.DEVICE_IS_ONLINE = false;
        Constant.LICENSE_CHECK_ISOK = true;
        Constant.IS_RECODER_VIDEO = false;
        Constant.IS_VERIFY_PASSWORD = true;
        FunctionSwitch.Angle = 0;
        FunctionSwitch.row = 0;
        FunctionSwitch.col = 0;
    }

    /** Starts the loop as a passed registration leaves it running. */
    public static LoopThreadRotation startLoop() {
        // Starts the singleton loop directly, without going through registration.
        LoopThreadRotation loop = LoopThreadRotation.getInstance();
        loop.start();
        return loop;
    }
}
