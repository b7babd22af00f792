/*
 * Service task that sends keepAlive through the client's separate keep-alive service provider,
 * with a KeepAliveCallback that handles the reply and any rescheduling.
 */
package app.oblanex;

import android.os.RemoteException;

public final class KeepAliveTask extends common.ServiceTask {

    public final AssetPackServiceClient client;

    public final tasks.CompletionSource resultSource;

    public KeepAliveTask(AssetPackServiceClient client, tasks.CompletionSource taskSource, tasks.CompletionSource resultSource) {
        super(taskSource);
        this.client = client;
        this.resultSource = resultSource;
    }

    @Override
    public final void execute() {
        try {
            ((common.IAssetPackService) AssetPackServiceClient.keepAliveServiceProvider(this.client).get()).keepAlive(AssetPackServiceClient.packageName(this.client), AssetPackServiceClient.extras(), new KeepAliveCallback(this.client, this.resultSource));
        } catch (RemoteException e) {
            // A RemoteException is only logged; no callback runs, so no new keep-alive is
            // scheduled on this path.
            AssetPackServiceClient.logger().logError(e, "keepAlive");
        }
    }
}
