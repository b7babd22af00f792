/*
 * Accepts a PendingIntent via handleIntent, whose body takes no action.
 */
package app.oblanex;

import android.app.PendingIntent;

public final class PendingIntentHandler {
    public final void handleIntent(PendingIntent pendingIntent) {
    }
}
