/*
 * Service task that asks the asset pack service, through the client's service provider, for a file
 * descriptor to one chunk identified by session, pack, slice and chunk number. The request bundle,
 * package name and extras come from static helpers on AssetPackServiceClient, and the reply goes
 * to a b_2 callback bound to resultSource. If the remote call throws RemoteException, the request
 * is logged and resultSource fails with the cause wrapped in a RuntimeException, so the caller is
 * not left waiting.
 */
package app.oblanex;

import android.os.RemoteException;

public final class GetChunkFileDescriptorTask extends common.ServiceTask {

    public final AssetPackServiceClient client;

    public final int sessionId;

    public final String packName;

    public final String sliceId;

    public final int chunkNumber;

    /**
     * Completed by the b_2 callback when the service replies, or failed by execute() when the call
     * throws.
     */
    public final tasks.CompletionSource resultSource;

    public GetChunkFileDescriptorTask(AssetPackServiceClient client, tasks.CompletionSource taskSource, int sessionId, String packName, String sliceId, int chunkNumber, tasks.CompletionSource resultSource) {
        super(taskSource);
        this.client = client;
        this.sessionId = sessionId;
        this.packName = packName;
        this.sliceId = sliceId;
        this.chunkNumber = chunkNumber;
        this.resultSource = resultSource;
    }

    @Override
    public final void execute() {
        try {
            ((common.IAssetPackService) AssetPackServiceClient.serviceProvider(this.client).get()).getChunkFileDescriptor(AssetPackServiceClient.packageName(this.client), AssetPackServiceClient.chunkBundle(this.sessionId, this.packName, this.sliceId, this.chunkNumber), AssetPackServiceClient.extras(), new com.google.android.play.core.assetpacks.b_2(this.client, this.resultSource));
        } catch (RemoteException e) {
            AssetPackServiceClient.logger().logErrorFormat("getChunkFileDescriptor(%s, %s, %d, session=%d)", this.packName, this.sliceId, this.chunkNumber, this.sessionId);
            this.resultSource.setException(new RuntimeException(e));
        }
    }
}
