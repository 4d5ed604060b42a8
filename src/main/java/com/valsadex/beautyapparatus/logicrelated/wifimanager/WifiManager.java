/*
 * Wraps the platform Wi-Fi service behind IWifiManager. A scan is started on request; its results
 * arrive through a broadcast, are filtered and turned into IWifi snapshots, and are handed to the
 * registered listener. Saved networks are found by matching the quoted SSID in the configured
 * network list. New networks get a fresh configuration that is added and enabled in one step.
 */
package com.valsadex.beautyapparatus.logicrelated.wifimanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 基于系统WifiManager的wifi管理
 */
public class WifiManager implements IWifiManager {

    private final Context mContext;
    private final android.net.wifi.WifiManager mManager;
    private OnWifiChangeListener mListener;

    private WifiManager(Context context) {
        // The application context is kept so that neither the service nor the scan receiver holds
        // on to an activity.
        mContext = context.getApplicationContext();
        mManager = (android.net.wifi.WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    public static IWifiManager create(Context context) {
        return new WifiManager(context);
    }

    @Override
    public boolean isOpened() {
        return mManager.isWifiEnabled();
    }

    @Override
    public void openWifi() {
        mManager.setWifiEnabled(true);
    }

    @Override
    public void setOnWifiChangeListener(OnWifiChangeListener onWifiChangeListener) {
        mListener = onWifiChangeListener;
        // Every call registers another receiver, and each reads mListener when results arrive, so
        // all of them report to the listener set last.
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mListener.onWifiChanged(scanWifis());
            }
        }, new IntentFilter(android.net.wifi.WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // Results are not returned here; the listener gets them once the system broadcasts that
        // scan results are available.
        mManager.startScan();
    }

    private List<IWifi> scanWifis() {
        List<IWifi> wifis = new ArrayList<>();
        for (ScanResult result : mManager.getScanResults()) {
            // Entries without a name, such as hidden networks, are skipped.
            if (result.SSID != null && !result.SSID.isEmpty()) {
                wifis.add(new Wifi(result.SSID, isEncrypt(result.capabilities), savedConfiguration(result.SSID) != null));
            }
        }
        return wifis;
    }

    private static boolean isEncrypt(String capabilities) {
        // A null capability string counts as open; for example "[WPA2-PSK-CCMP][ESS]" counts as
        // encrypted and "[ESS]" as open.
        return capabilities != null && (capabilities.contains("WEP") || capabilities.contains("PSK") || capabilities.contains("EAP"));
    }

    private WifiConfiguration savedConfiguration(String ssid) {
        List<WifiConfiguration> configurations = mManager.getConfiguredNetworks();
        if (configurations != null) {
            for (WifiConfiguration configuration : configurations) {
                // Configured networks store the SSID in double quotes, so a scanned MyNet is
                // compared with "MyNet"; a null configured list means nothing is saved.
                if (("\"" + ssid + "\"").equals(configuration.SSID)) {
                    return configuration;
                }
            }
        }
        return null;
    }

    @Override
    public boolean connectSavedWifi(IWifi wifi) {
        WifiConfiguration configuration = savedConfiguration(wifi.name());
        // Returns false when nothing is saved under that name; passing true to enableNetwork also
        // disables the other configured networks.
        return configuration != null && mManager.enableNetwork(configuration.networkId, true);
    }

    @Override
    public boolean connectOpenWifi(IWifi wifi) {
        WifiConfiguration configuration = newConfiguration(wifi);
        configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        return connect(configuration);
    }

    @Override
    public boolean connectEncryptWifi(IWifi wifi, String password) {
        WifiConfiguration configuration = newConfiguration(wifi);
        // Every encrypted network gets WPA-PSK key management, with the password quoted as an
        // ASCII passphrase.
        configuration.preSharedKey = "\"" + password + "\"";
        configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        return connect(configuration);
    }

    private static WifiConfiguration newConfiguration(IWifi wifi) {
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.SSID = "\"" + wifi.name() + "\"";
        return configuration;
    }

    private boolean connect(WifiConfiguration configuration) {
        int networkId = mManager.addNetwork(configuration);
        // addNetwork returns -1 when the configuration is rejected, and then nothing is enabled.
        return networkId != -1 && mManager.enableNetwork(networkId, true);
    }

    /**
     * Immutable scan entry; the saved flag reflects the configured list at scan time only.
     */
    private static class Wifi implements IWifi {
        private final String name;
        private final boolean encrypt;
        private final boolean saved;

        Wifi(String name, boolean encrypt, boolean saved) {
            this.name = name;
            this.encrypt = encrypt;
            this.saved = saved;
        }

        @Override
        public String name() {
            return name;
        }

        @Override
        public boolean isEncrypt() {
            return encrypt;
        }

        @Override
        public boolean isSaved() {
            return saved;
        }
    }
}
