/*
 * Builds a new pack storage object (i_2) on each get() call from dependencies pulled out of the
 * injected factories, and chooses the directory it is rooted in. The root is the app's external
 * files directory, or a subdirectory of it when the directory-name factory yields a non-null name.
 * The executor factory is handed over wrapped as a provider, so no executor is resolved during
 * this call.
 */
package app.oblanex;

import android.content.Context;

import java.io.File;
import java.util.concurrent.Executor;

public final class AssetPackStorageFactory implements common.Factory {

    public final common.Factory<String> directoryNameFactory;

    public final common.Factory<PackStateRegistry> stateRegistryFactory;

    public final common.Factory<PackDownloadTracker> downloadTrackerFactory;

    public final common.Factory<Context> contextFactory;

    public final common.Factory<AppVersionCache> appVersionCacheFactory;

    public final common.Factory<Executor> executorFactory;

    public AssetPackStorageFactory(common.Factory<String> directoryNameFactory, common.Factory<PackStateRegistry> stateRegistryFactory, common.Factory<PackDownloadTracker> downloadTrackerFactory, common.Factory<Context> contextFactory, common.Factory<AppVersionCache> appVersionCacheFactory, common.Factory<Executor> executorFactory) {
        this.directoryNameFactory = directoryNameFactory;
        this.stateRegistryFactory = stateRegistryFactory;
        this.downloadTrackerFactory = downloadTrackerFactory;
        this.contextFactory = contextFactory;
        this.appVersionCacheFactory = appVersionCacheFactory;
        this.executorFactory = executorFactory;
    }

    @Override
    public final Object get() {
        String directoryName = (String) this.directoryNameFactory.get();
        PackStateRegistry stateRegistry = (PackStateRegistry) this.stateRegistryFactory.get();
        PackDownloadTracker downloadTracker = (PackDownloadTracker) this.downloadTrackerFactory.get();
        // Unlike the other factories, this one is cast to ContextSupplier, so any other Factory
        // implementation passed here fails with ClassCastException.
        Context context = ((ContextSupplier) this.contextFactory).get();
        AppVersionCache appVersionCache = (AppVersionCache) this.appVersionCacheFactory.get();
        common.Provider executorProvider = common.ProviderFactory.wrap(this.executorFactory);
        // Reads a static field of the storage class; the value itself is not used
        Object storageStaticField = com.google.android.play.core.assetpacks.i_2.a;
        File file;
        // With a name such as "packs" the root is <external files dir>/packs;
        // getExternalFilesDir(null) can return null when shared storage is unavailable, and both
        // branches pass that value on.
        if (directoryName != null) {
            File externalFilesDir = context.getExternalFilesDir(null);
            file = new File(externalFilesDir, directoryName);
        } else {
            file = context.getExternalFilesDir(null);
        }
        return new com.google.android.play.core.assetpacks.i_2(file, stateRegistry, downloadTracker, context, appVersionCache, executorProvider);
    }
}
