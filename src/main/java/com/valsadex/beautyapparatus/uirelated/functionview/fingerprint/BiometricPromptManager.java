/*
 * Wraps the platform BiometricPrompt. Callers check availability first, then call authenticate,
 * which shows the system dialog and passes each outcome to one callback on the main thread. The
 * negative button reports onUsePassword, and cancellations are reported separately from other
 * errors.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.fingerprint;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.godness.R;

/**
 * 指纹验证：系统的指纹弹窗，可改用锁屏密码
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

    /**
     * 系统指纹弹窗存在（API 28 起）且已录入指纹
     */
    public boolean isBiometricPromptEnable() {
        // BiometricPrompt exists only from API 28 on, so older devices report it as unavailable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        FingerprintManager manager = (FingerprintManager) mActivity.getSystemService(Context.FINGERPRINT_SERVICE);
        // Availability is judged through FingerprintManager: the hardware must be present and at
        // least one fingerprint enrolled.
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    /**
     * Needs API 28; call it only after isBiometricPromptEnable has returned true.
     */
    @TargetApi(Build.VERSION_CODES.P)
    public void authenticate(final OnBiometricIdentifyCallback callback) {
        BiometricPrompt prompt = new BiometricPrompt.Builder(mActivity)
                .setTitle(Strings.getString(R.string.Fingerprint_Title, mActivity))
                .setNegativeButton(Strings.getString(R.string.Fingerprint_Use_Password, mActivity),
                        mActivity.getMainExecutor(), (dialog, which) -> callback.onUsePassword())
                .build();
        // The CancellationSignal is not kept, so this class itself never cancels the prompt.
        prompt.authenticate(new CancellationSignal(), mActivity.getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                callback.onSucceeded();
            }

            @Override
            public void onAuthenticationFailed() {
                // A fingerprint that does not match; the prompt stays open, so this can fire
                // several times before a final result.
                callback.onFailed();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // System and user cancellation go to onCancel; every other code goes to onError
                // with its message.
                if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_CANCELED || errorCode == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(errorCode, String.valueOf(errString));
                }
            }
        });
        // Runs right after the prompt is requested, before any result arrives.
        callback.onShow();
    }
}
