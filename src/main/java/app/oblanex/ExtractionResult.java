package app.oblanex;

public abstract class ExtractionResult {

    static {
        // The instance is created and discarded.
        new AssetPackLocation(1, null, null);
    }

    /**
     * Storage method 0 is used for a location with the given path and assets path.
     */
    public static ExtractionResult create(String path, String assetsPath) {
        return new AssetPackLocation(0, path, assetsPath);
    }

    public abstract String getAssetsPath();

    public abstract int getPackStorageMethod();

    public abstract String getPath();
}
