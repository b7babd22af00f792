/*
 * Holds one asset pack's reported state as six final values and implements the AssetPackState
 * accessors by returning them. Equality, hashing and text form are built from all six fields, so
 * two instances with matching values are interchangeable as map keys or in sets.
 */
package app.oblanex;

import com.google.android.play.core.assetpacks.AssetPackState;

public final class AssetPackStateValue extends AssetPackState {

    public final String name;
    public final int status;
    public final int errorCode;
    public final long bytesDownloaded;
    public final long totalBytesToDownload;
    public final int transferProgressPercentage;

    public AssetPackStateValue(String name, int status, int errorCode, long bytesDownloaded, long totalBytesToDownload, int transferProgressPercentage) {
        // The name must be present because equals, hashCode and toString all dereference it
        // without a null check.
        if (name == null) {
            throw new NullPointerException("Null name");
        }
        this.name = name;
        this.status = status;
        this.errorCode = errorCode;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
        this.transferProgressPercentage = transferProgressPercentage;
    }

    @Override
    public final long bytesDownloaded() {
        return this.bytesDownloaded;
    }

    @Override
    public final int errorCode() {
        return this.errorCode;
    }

    @Override
    public final String name() {
        return this.name;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Any AssetPackState counts, compared through its accessors, so an instance can equal a
        // different implementation that reports the same six values.
        if (obj instanceof AssetPackState) {
            AssetPackState assetPackState = (AssetPackState) obj;
            if (this.name.equals(assetPackState.name()) && this.status == assetPackState.status() && this.errorCode == assetPackState.errorCode() && this.bytesDownloaded == assetPackState.bytesDownloaded() && this.totalBytesToDownload == assetPackState.totalBytesToDownload() && this.transferProgressPercentage == assetPackState.transferProgressPercentage()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int status() {
        return this.status;
    }

    @Override
    public final long totalBytesToDownload() {
        return this.totalBytesToDownload;
    }

    @Override
    public final int transferProgressPercentage() {
        return this.transferProgressPercentage;
    }

    @Override
    public final int hashCode() {
        // Each step multiplies by 1000003 and xors in the next field; longs are folded to int by
        // xoring their high and low halves, e.g. bytesDownloaded of 4294967301 (2^32+5) folds to 5
        // ^ 1 = 4.
        int hash = this.name.hashCode() ^ 1000003;
        return (((((((((hash * 1000003) ^ status) * 1000003) ^ errorCode) * 1000003) ^ ((int) (bytesDownloaded ^ (bytesDownloaded >>> 32)))) * 1000003) ^ ((int) (totalBytesToDownload ^ (totalBytesToDownload >>> 32)))) * 1000003) ^ this.transferProgressPercentage;
    }

    @Override
    public final String toString() {
        // 185 is the 112 label characters plus room for the longest printed values (11 per int, 20
        // per long), so the buffer never has to grow.
        StringBuilder builder = new StringBuilder(name.length() + 185);
        builder.append("AssetPackState{name=");
        builder.append(name);
        builder.append(", status=");
        builder.append(status);
        builder.append(", errorCode=");
        builder.append(errorCode);
        builder.append(", bytesDownloaded=");
        builder.append(bytesDownloaded);
        builder.append(", totalBytesToDownload=");
        builder.append(totalBytesToDownload);
        builder.append(", transferProgressPercentage=");
        builder.append(transferProgressPercentage);
        builder.append("}");
        return builder.toString();
    }
}
