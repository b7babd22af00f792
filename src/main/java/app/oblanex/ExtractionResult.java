package app.oblanex;

public abstract class ExtractionResult {

    static {
        // The instance is created and discarded.
        new AssetPackLocation(1, null, null);
    }

    /**
     * Status 0 is used for a successful result naming the pack and its assets path.
     */
    public static ExtractionResult create(String packName, String assetsPath) {
        return new AssetPackLocation(0, packName, assetsPath);
    }

    public abstract String getPackName();

    public abstract int getStatus();

    public abstract String getErrorMessage();
}
