/*
 * Runnable that TokenRefresher posts on its handler to refresh the token of one named app. Each
 * run looks up FirebaseAuth for that app name afresh. Only when e() returns non-null does it call
 * c(true) and attach a RefreshFailureListener, which can schedule a retry on the same refresher.
 */
package app.user;

import app.core.AppInstance;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

public final class TokenRefreshTask implements Runnable {
    public final String appName;
    public final TokenRefresher tokenRefresher;

    public TokenRefreshTask(TokenRefresher tokenRefresher, String appName) {
        this.tokenRefresher = tokenRefresher;
        this.appName = Preconditions.checkNotEmpty(appName);
    }

    @Override
    public final void run() {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance(AppInstance.getInstance(this.appName));
        if (firebaseAuth.e() != null) {
            Task task = firebaseAuth.c(true);
            TokenRefresher.getLogger().v("Token refreshing started");
            task.addOnFailureListener(new RefreshFailureListener(this));
        }
    }
}
