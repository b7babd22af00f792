package app.oblanex;

/**
 * Value holding a pack's storage method and two paths. Either path may be null.
 */
public final class AssetPackLocationValue extends AssetPackLocation {

    public final int packStorageMethod;

    public final String path;

    public final String assetsPath;

    public AssetPackLocationValue(int packStorageMethod, String path, String assetsPath) {
        this.packStorageMethod = packStorageMethod;
        this.path = path;
        this.assetsPath = assetsPath;
    }

    @Override
    public final String getAssetsPath() {
        return assetsPath;
    }

    @Override
    public final int getPackStorageMethod() {
        return packStorageMethod;
    }

    @Override
    public final String getPath() {
        return path;
    }

    @Override
    public final boolean equals(Object obj) {
        // The same instance is equal without any field being compared.
        if (obj == this) return true;
        // Compares against any AssetPackLocation through its getters, so any subclass with the same
        // three values counts as equal.
        if (obj instanceof AssetPackLocation) {
            AssetPackLocation result = (AssetPackLocation) obj;
            // A null path equals only a null path. Non-null paths compare with String.equals.
            return packStorageMethod == result.getPackStorageMethod() && (path == null ? result.getPath() == null : path.equals(result.getPath())) && (assetsPath == null ? result.getAssetsPath() == null : assetsPath.equals(result.getAssetsPath()));
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Same 1000003 mixing scheme as equals, with null strings hashing to 0, so equal objects
        // hash alike.
        int hash = packStorageMethod ^ 1000003;
        // Int multiplication can overflow here; Java wraps it, which only mixes the bits further.
        hash *= 1000003;
        int pathHash = path == null ? 0 : path.hashCode();
        hash ^= pathHash;
        hash *= 1000003;
        int assetsHash = assetsPath != null ? assetsPath.hashCode() : 0;
        return hash ^ assetsHash;
    }

    @Override
    public final String toString() {
        // String.valueOf turns a null path into "null", so a null counts as 4 characters instead
        // of throwing.
        int pathLength = String.valueOf(path).length();
        int assetsLength = String.valueOf(assetsPath).length();
        // 68 is just a starting capacity for the builder, not a fixed length.
        return new StringBuilder(pathLength + 68 + assetsLength).append("AssetPackLocation{packStorageMethod=").append(packStorageMethod).append(", path=").append(path).append(", assetsPath=").append(assetsPath).append("}").toString();
    }
}
