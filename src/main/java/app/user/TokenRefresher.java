/*
 * Schedules token refreshes for one app on a dedicated HandlerThread. scheduleRefresh posts
 * TokenRefreshTask a fixed margin before expirationTime. When a refresh fails with a retryable
 * error, RefreshFailureListener calls scheduleRetry, which posts the same task again after a
 * growing back-off. expirationTime, in epoch milliseconds, should be set before scheduleRefresh;
 * left at 0, it makes the refresh run at once.
 */
package app.user;

import android.os.Handler;
import android.os.HandlerThread;

import app.core.AppInstance;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.logging.Logger;
import com.google.android.gms.common.util.DefaultClock;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.firebase_auth_api.zze;

public final class TokenRefresher {

    public TokenRefresher(AppInstance firebaseApp) {
        logger.v("Initializing TokenRefresher");
        this.firebaseApp = Preconditions.checkNotNull(firebaseApp);
        this.handlerThread = new HandlerThread("TokenRefresher", 10);
        this.handlerThread.start();
        this.handler = new zze(this.handlerThread.getLooper());
        this.refreshTask = new TokenRefreshTask(this, this.firebaseApp.getName());
        // A five-minute margin: refreshes aim for 300,000 ms before expiry.
        this.refreshMarginMillis = 300000L;
    }

    public final void cancelRefresh() {
        this.handler.removeCallbacks(this.refreshTask);
    }

    public final void scheduleRefresh() {
        logger.v("Scheduling refresh for " + (this.expirationTime - this.refreshMarginMillis));
        // Cancelling first replaces any pending refresh instead of adding a second one.
        cancelRefresh();
        long j = DefaultClock.getInstance().currentTimeMillis();
        // For example, an expiry 3,600,000 ms after now gives (3,600,000 - 300,000) / 1000 = 3300
        // s. An expiry within the margin or already past clamps to 0 and runs at once, and integer
        // division drops leftover milliseconds.
        this.delaySeconds = Math.max(this.expirationTime - j - this.refreshMarginMillis, 0L) / 1000L;
        this.handler.postDelayed(this.refreshTask, this.delaySeconds * 1000L);
    }

    public final void scheduleRetry() {
        // A delay of 3300 s left by scheduleRefresh matches no step, so the first retry after it
        // waits 30 s.
        int i = (int) this.delaySeconds;
        // Doubles the delay on the known back-off steps, stays at 960 seconds, otherwise starts over at 30.
        switch (i) {
            default:
                this.delaySeconds = 30L;
                break;
            case 30:
            case 60:
            case 120:
            case 240:
            case 480:

                this.delaySeconds = (i+i);
                break;
            case 960:
                this.delaySeconds = 960L;
                break;
        }

        // expirationTime is overwritten with the retry time, so a later scheduleRefresh measures
        // from that instead of the token's expiry.
        this.expirationTime = DefaultClock.getInstance().currentTimeMillis() + this.delaySeconds * 1000L;
        logger.v("Scheduling refresh for " + this.expirationTime);
        this.handler.postDelayed(this.refreshTask, this.delaySeconds * 1000L);
    }

    @VisibleForTesting
    public final HandlerThread handlerThread;
    public final AppInstance firebaseApp;
    @VisibleForTesting
    public final Handler handler;
    @VisibleForTesting
    public final Runnable refreshTask;
    @VisibleForTesting
    public final long refreshMarginMillis;
    @VisibleForTesting
    public volatile long expirationTime;
    @VisibleForTesting
    public volatile long delaySeconds;
    public static final Logger logger = new Logger("TokenRefresher", "FirebaseAuth:");

    public static Logger getLogger() {
        return logger;
    }
}
