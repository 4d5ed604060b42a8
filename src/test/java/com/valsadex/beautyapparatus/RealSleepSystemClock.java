/*
 * Makes SystemClock.sleep under Robolectric block the calling thread for real milliseconds, while
 * every other clock method keeps the paused-looper behaviour it inherits from
 * ShadowPausedSystemClock.
 */
package com.valsadex.beautyapparatus;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The app's worker threads wait with SystemClock.sleep, as on a phone: here they wait in real
 * time instead of moving the main looper's clock, which only the tests move.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class RealSleepSystemClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again so a worker loop that checks it can still stop; the
            // sleep just ends early.
            Thread.currentThread().interrupt();
        }
    }
}
