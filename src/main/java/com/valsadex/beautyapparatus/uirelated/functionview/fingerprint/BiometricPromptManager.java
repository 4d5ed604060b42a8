package com.valsadex.beautyapparatus.uirelated.functionview.fingerprint;

import android.app.Activity;

/**
 * 指纹验证
 */
public class BiometricPromptManager {

    public interface OnBiometricIdentifyCallback {
        void onUsePassword();

        void onSucceeded();

        void onFailed();

        void onError(int code, String reason);

        void onCancel();

        void onShow();
    }

    private final Activity mActivity;

    private BiometricPromptManager(Activity activity) {
        mActivity = activity;
    }

    public static BiometricPromptManager from(Activity activity) {
        return new BiometricPromptManager(activity);
    }

    public boolean isBiometricPromptEnable() {
        return false;
    }

    public void authenticate(OnBiometricIdentifyCallback callback) {
    }
}
