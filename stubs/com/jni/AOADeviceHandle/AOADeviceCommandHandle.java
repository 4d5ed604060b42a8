/*
 * Stand-in for the device SDK's command handle. It serves one simulated device read from the
 * folder named by the system property "standin.device":
 *   device.properties  transport (aoa|wifi), ssid, manufacturer, model, fwVersion, license (hex),
 *                      electricity, charging, poweroff, motor, needmove, changeCamera, take, zoom,
 *                      angle, row, col
 *   *.jpg              frames, served in name order, cycling, one per camera call
 * No folder (or a deleted one) is no device: calls answer with negative codes.
 */
package com.jni.AOADeviceHandle;

import com.jni.tool.vedioChangeInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

public class AOADeviceCommandHandle {

    private static final int NO_DEVICE = -1;
    /** A frame every 100 ms, as a camera delivers them. */
    private static final long FRAME_INTERVAL_MS = 100;

    private boolean registrationRefused;
    private boolean wifiStarted;
    private String wifiAddress;
    private String wifiGateway;
    private int frameIndex;
    private OutputStream recording;
    /** The keys as last read: a key is reported once, in the frame after its value changes. */
    private final Properties keys = new Properties();
    private File recordingThumb;

    private static File folder() {
        String path = System.getProperty("standin.device");
        return path == null ? null : new File(path);
    }

    /** The device's properties, or null when there is no device. */
    private static Properties device(String transport) {
        File folder = folder();
        if (folder == null || !folder.isDirectory()) {
            return null;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(new File(folder, "device.properties"))) {
            properties.load(in);
        } catch (IOException e) {
            return null;
        }
        return transport.equals(properties.getProperty("transport")) ? properties : null;
    }

    private static int number(Properties p, String key) {
        return Integer.parseInt(p.getProperty(key, "0").trim());
    }

    public synchronized void refuseRegistration() {
        registrationRefused = true;
    }

    public synchronized void release() {
        registrationRefused = false;
        stopAviVideoRecord();
    }

    /** An AOA frame; none once the registration was refused. Returns the frame's length. */
    public int cameraGet(AOADeviceCameraData data) {
        Properties p;
        synchronized (this) {
            p = registrationRefused ? null : device("aoa");
        }
        return serveFrame(p, data);
    }

    /** A Wi-Fi frame, once cameraWifiStart ran. Returns the frame's length. */
    public int cameraWifiGet(AOADeviceCameraData data) {
        Properties p;
        synchronized (this) {
            p = wifiStarted ? device("wifi") : null;
        }
        return serveFrame(p, data);
    }

    private int serveFrame(Properties p, AOADeviceCameraData data) {
        if (p == null) {
            return NO_DEVICE;
        }
        try {
            Thread.sleep(FRAME_INTERVAL_MS);
        } catch (InterruptedException e) {
            return 0;
        }
        File[] frames = folder().listFiles((dir, name) -> name.toLowerCase().endsWith(".jpg"));
        if (frames == null || frames.length == 0) {
            return 0;
        }
        Arrays.sort(frames);
        byte[] bytes;
        synchronized (this) {
            File frame = frames[frameIndex++ % frames.length];
            try {
                bytes = Files.readAllBytes(frame.toPath());
                if (recording != null) {
                    recording.write(bytes);
                    if (recordingThumb != null) {
                        Files.write(recordingThumb.toPath(), bytes);
                        recordingThumb = null;
                    }
                }
            } catch (IOException e) {
                return NO_DEVICE;
            }
        }
        data.data = bytes;
        data.take = keyPress(p, "take");
        data.zoom = keyPress(p, "zoom");
        data.changeCamera = keyPress(p, "changeCamera");
        data.electricity = number(p, "electricity");
        data.poweroff = number(p, "poweroff");
        data.charging = number(p, "charging");
        data.motor = number(p, "motor");
        data.needmove = number(p, "needmove");
        return bytes.length;
    }

    private synchronized int keyPress(Properties p, String key) {
        String value = p.getProperty(key, "0").trim();
        boolean changed = !value.equals(keys.getProperty(key, "0"));
        keys.setProperty(key, value);
        return changed ? Integer.parseInt(value) : 0;
    }

    private static int fillFirmInfo(Properties p, AOADeviceFirmInfo info) {
        if (p == null) {
            return NO_DEVICE;
        }
        info.manuFacture = p.getProperty("manufacturer");
        info.modelName = p.getProperty("model");
        info.fwVersion = p.getProperty("fwVersion");
        String hex = p.getProperty("license", "").trim();
        info.license = new byte[hex.length() / 2];
        for (int i = 0; i < info.license.length; i++) {
            info.license[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return 0;
    }

    public int aoaGetFirmInfo(AOADeviceFirmInfo info) {
        return fillFirmInfo(device("aoa"), info);
    }

    public synchronized int cameraWifiGetFirmInfo(AOADeviceFirmInfo info) {
        return fillFirmInfo(wifiStarted ? device("wifi") : null, info);
    }

    /** Starts the Wi-Fi camera of a wifi device at the given phone address and gateway. */
    public synchronized int cameraWifiStart(String ip, String gateway, int port, String logPath, int logSwitch) {
        if (device("wifi") == null) {
            return NO_DEVICE;
        }
        wifiAddress = ip;
        wifiGateway = gateway;
        wifiStarted = true;
        return 0;
    }

    public synchronized String getWifiAddress() {
        return wifiAddress;
    }

    public synchronized String getWifiGateway() {
        return wifiGateway;
    }

    public int cameraConfigJudgingMoved(int a, int b, int c, int d) {
        return device("aoa") != null || device("wifi") != null ? 0 : NO_DEVICE;
    }

    private static int placement(Properties p, vedioChangeInfo info) {
        if (p == null) {
            return NO_DEVICE;
        }
        info.angle = number(p, "angle");
        info.row = number(p, "row");
        info.col = number(p, "col");
        return 0;
    }

    public int vsGetVedioChangeInfo(vedioChangeInfo info) {
        return placement(device("aoa"), info);
    }

    public int vsGetWifiVedioChangeInfo(vedioChangeInfo info) {
        return placement(device("wifi"), info);
    }

    /** Writes the frames served from now on to path, and the first one as .Thumbs/name.jpg beside it. */
    public synchronized int startAviVideoRecord(String path, int width, int height, int mode) {
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        File thumbs = new File(file.getParentFile(), ".Thumbs");
        thumbs.mkdirs();
        try {
            recording = new FileOutputStream(file);
        } catch (IOException e) {
            return NO_DEVICE;
        }
        recordingThumb = new File(thumbs, (dot < 0 ? name : name.substring(0, dot)) + ".jpg");
        return 0;
    }

    public synchronized int stopAviVideoRecord() {
        if (recording == null) {
            return NO_DEVICE;
        }
        try {
            recording.close();
        } catch (IOException e) {
            return NO_DEVICE;
        } finally {
            recording = null;
            recordingThumb = null;
        }
        return 0;
    }

    public int aoaUpdateStart() {
        return device("aoa") != null ? 0 : NO_DEVICE;
    }

    /** Takes the firmware bytes; returns the count taken. */
    public int aoaUpdateData(byte[] buffer, int length) {
        return device("aoa") != null ? length : NO_DEVICE;
    }

    public int aoaUpdateEnd() {
        return device("aoa") != null ? 0 : NO_DEVICE;
    }
}
