/*
 * Handles the reply to a keepAlive call. It clears the client's keepingAlive flag and, if the
 * reply asks for it, schedules the next keep-alive.
 */
package app.oblanex;

import android.os.Bundle;

public final class KeepAliveCallback extends com.google.android.play.core.assetpacks.a_2<Void> {

    public final AssetPackServiceClient client;

    public KeepAliveCallback(AssetPackServiceClient client, tasks.CompletionSource taskSource) {
        super(client, taskSource);
        this.client = client;
    }

    @Override
    public final void d(Bundle bundle, Bundle bundle2) {
        super.d(bundle, bundle2);
        // compareAndSet clears the flag atomically; a flag that is already false is only logged.
        if (!AssetPackServiceClient.keepingAlive(this.client).compareAndSet(true, false)) {
            AssetPackServiceClient.logger().logWarning("Expected keepingAlive to be true, but was false.");
        }
        // A missing or false "keep_alive" in the first bundle ends the cycle.
        if (bundle.getBoolean("keep_alive")) {
            this.client.scheduleKeepAlive();
        }
    }
}
