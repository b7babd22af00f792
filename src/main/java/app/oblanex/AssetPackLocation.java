package app.oblanex;

public abstract class AssetPackLocation {

    static {
        // The instance is created and discarded.
        new AssetPackLocationValue(1, null, null);
    }

    /**
     * Storage method 0 is used for a location with the given path and assets path.
     */
    public static AssetPackLocation create(String path, String assetsPath) {
        return new AssetPackLocationValue(0, path, assetsPath);
    }

    public abstract String getAssetsPath();

    public abstract int getPackStorageMethod();

    public abstract String getPath();
}
