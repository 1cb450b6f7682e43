/*
 * Keeps at most one pending finish of the given activity on the main looper. The constructor and
 * each onActivity call cancel it and post it again five minutes out, and shutdown cancels it
 * without posting again.
 */
package cn.com.veltatec.tvlogosdk.decode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Finishes the activity after five minutes without a result.
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishRunnable;

    public InactivityTimer(final Activity activity) {
        finishRunnable = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        onActivity();
    }

    /**
     * Starts the count again.
     */
    public void onActivity() {
        // Removing the old runnable first means repeated calls push the deadline back instead of
        // queuing several finishes.
        shutdown();
        handler.postDelayed(finishRunnable, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(finishRunnable);
    }
}
