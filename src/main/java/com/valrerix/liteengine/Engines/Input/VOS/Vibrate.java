/*
 * Triggers device vibration through the system vibrator service, as one pulse or as two or three
 * pulses separated by delays. The multi-pulse overloads fire the first pulse at once, then post
 * each later pulse from the UI thread, nesting the posts so each delay counts from when the
 * previous pulse was issued. A null activity or context makes every overload do nothing.
 */
package com.valrerix.liteengine.Engines.Input.VOS;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class Vibrate {
    public void execute(int time, int oceilateTime, int time2, Activity activity) {
        if (activity != null) {

            execute(time, activity);

            activity.runOnUiThread(() -> {
                // The no-argument Handler binds to the current thread's Looper, so it must be
                // created inside runOnUiThread to get the main looper.
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    execute(time2, activity);

                }, oceilateTime);

            });
        }
    }

    public void execute(int time, int oceilateTime, int time2, int oceilateTime2, int time3, Activity activity) {
        if (activity != null) {

            execute(time, activity);

            activity.runOnUiThread(() -> {
                Handler handler = new Handler();
                handler.postDelayed(() -> {

                    // The third pulse is scheduled only after the second fires, so it starts about
                    // oceilateTime + oceilateTime2 after the first.
                    execute(time2, activity);

                    Handler handler2 = new Handler();
                    handler2.postDelayed(() -> {
                        execute(time3, activity);

                    }, oceilateTime2);

                }, oceilateTime);

            });
        }
    }

    /**
     * Durations are milliseconds: API 26+ uses a one-shot effect at default amplitude, older
     * devices use the plain vibrate(long) call.
     */
    public void execute(int time, Context context) {
        if (context != null) {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

            if (Build.VERSION.SDK_INT >= 26) {
                v.vibrate(VibrationEffect.createOneShot(time, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                v.vibrate(time);
            }
        }
    }
}
