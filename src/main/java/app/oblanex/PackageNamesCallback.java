/*
 * Callback whose b() first lets the base class handle the returned bundles. It then has the client
 * turn those bundles into pack names and completes the task with that list.
 */
package app.oblanex;

import android.os.Bundle;

import java.util.List;

public final class PackageNamesCallback extends com.google.android.play.core.assetpacks.a_2<List<String>> {

    public final AssetPackServiceClient client;

    public PackageNamesCallback(AssetPackServiceClient client, tasks.CompletionSource taskSource) {
        super(client, taskSource);
        this.client = client;
    }

    @Override
    public final void b(List<Bundle> bundles) {
        super.b(bundles);
        List<String> names = AssetPackServiceClient.toPackNames(this.client, bundles);
        this.a_5.setResult(names);
    }
}
