package app.oblanex;

import com.google.android.play.core.assetpacks.model.AssetPackStorageMethod;

public abstract class AssetPackLocation {

    static {
        // The instance is created and discarded.
        new AssetPackLocationValue(AssetPackStorageMethod.APK_ASSETS, null, null);
    }

    /**
     * Storage method STORAGE_FILES is used for a location with the given path and assets path.
     */
    public static AssetPackLocation create(String path, String assetsPath) {
        return new AssetPackLocationValue(AssetPackStorageMethod.STORAGE_FILES, path, assetsPath);
    }

    public abstract String getAssetsPath();

    public abstract int getPackStorageMethod();

    public abstract String getPath();
}
