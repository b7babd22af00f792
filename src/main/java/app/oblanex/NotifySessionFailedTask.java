/*
 * Service task that tells the asset pack service a transfer session failed. It sends the bundle
 * built from sessionId together with the package name and extras. The reply goes to a generic a_2
 * callback bound to resultSource, and a RemoteException is only logged, leaving resultSource
 * untouched on that path.
 */
package app.oblanex;

import android.os.RemoteException;

public final class NotifySessionFailedTask extends common.ServiceTask {

    public final AssetPackServiceClient client;

    public final int sessionId;

    public final tasks.CompletionSource resultSource;

    public NotifySessionFailedTask(AssetPackServiceClient client, tasks.CompletionSource taskSource, int sessionId, tasks.CompletionSource resultSource) {
        super(taskSource);
        this.client = client;
        this.sessionId = sessionId;
        this.resultSource = resultSource;
    }

    @Override
    public final void execute() {
        try {
            ((common.IAssetPackService) AssetPackServiceClient.serviceProvider(this.client).get()).notifySessionFailed(AssetPackServiceClient.packageName(this.client), AssetPackServiceClient.sessionBundle(this.sessionId), AssetPackServiceClient.extras(), new com.google.android.play.core.assetpacks.a_2(this.client, this.resultSource, (int[]) null));
        } catch (RemoteException e) {
            AssetPackServiceClient.logger().logError(e, "notifySessionFailed");
        }
    }
}
