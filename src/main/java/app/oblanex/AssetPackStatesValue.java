/*
 * Concrete AssetPackStates that stores a total and a pack-state map and bases equality, hashing
 * and text on both.
 */
package app.oblanex;

import com.google.android.play.core.assetpacks.AssetPackState;

import java.util.Map;

public final class AssetPackStatesValue extends AssetPackStates {

    public final long totalBytes;
    public final Map<String, AssetPackState> packStates;

    public AssetPackStatesValue(long totalBytes, Map<String, AssetPackState> packStates) {
        this.totalBytes = totalBytes;
        // The map reference is kept as given, so later changes by the caller show through
        // getPackStates, equals and hashCode.
        this.packStates = packStates;
    }

    @Override
    public final Map<String, AssetPackState> getPackStates() {
        return this.packStates;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Compares against any AssetPackStates through its getters, so different subclasses
        // holding equal values match.
        if (obj instanceof AssetPackStates) {
            AssetPackStates assetPackStates = (AssetPackStates) obj;
            return this.totalBytes == assetPackStates.getTotalBytes() && this.packStates.equals(assetPackStates.getPackStates());
        }
        return false;
    }

    @Override
    public final long getTotalBytes() {
        return this.totalBytes;
    }

    @Override
    public final int hashCode() {
        // The long total is folded by xoring its 32-bit halves before being mixed with the map's
        // own hash.
        return ((((int) (totalBytes ^ (totalBytes >>> 32))) ^ 1000003) * 1000003) ^ this.packStates.hashCode();
    }

    @Override
    public final String toString() {
        // String.valueOf prints a null map as "null" instead of throwing.
        String packStatesText = String.valueOf(this.packStates);
        StringBuilder builder = new StringBuilder(packStatesText.length() + 61);
        builder.append("AssetPackStates{totalBytes=");
        builder.append(totalBytes);
        builder.append(", packStates=");
        builder.append(packStatesText);
        builder.append("}");
        return builder.toString();
    }
}
