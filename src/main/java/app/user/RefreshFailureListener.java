/*
 * Failure listener attached to each token refresh task started by TokenRefreshTask; it reaches the
 * owning TokenRefresher through the task's field.
 */
package app.user;

import app.core.RetryableException;

import com.google.android.gms.tasks.OnFailureListener;

public final class RefreshFailureListener implements OnFailureListener {
    public final TokenRefreshTask refresher;


    public RefreshFailureListener(TokenRefreshTask tokenRefreshTask) {
        this.refresher = tokenRefreshTask;
    }

    @Override
    public final void onFailure(Exception e) {
        // Only retryable failures lead to a back-off retry; any other exception is ignored and
        // nothing is rescheduled.
        if (e instanceof RetryableException) {
            TokenRefresher.getLogger().v("Failure to refresh token; scheduling refresh after failure");
            this.refresher.tokenRefresher.scheduleRetry();
        }
    }
}
