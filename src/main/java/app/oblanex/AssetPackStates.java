/*
 * Describes a download snapshot as a total byte count plus a map from pack name to AssetPackState,
 * with static builders that read it from a Bundle. The three fromBundle variants chain toward
 * fromBundleWithExtras, filling in an empty extra-name list and DefaultCodeMapper.INSTANCE as
 * defaults, and of wraps the result in AssetPackStatesValue.
 */
package app.oblanex;

import android.os.Bundle;

import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.model.AssetPackErrorCode;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AssetPackStates {

    public static AssetPackStates of(long totalBytes, Map<String, AssetPackState> packStates) {
        return new AssetPackStatesValue(totalBytes, packStates);
    }

    public abstract Map<String, AssetPackState> getPackStates();

    public abstract long getTotalBytes();

    public static AssetPackStates fromBundle(Bundle bundle, PackDownloadTracker downloadTracker) {
        return fromBundleWithPacks(bundle, downloadTracker, new ArrayList());
    }

    public static AssetPackStates fromBundleWithPacks(Bundle bundle, PackDownloadTracker downloadTracker, List<String> extraPackNames) {
        return fromBundleWithExtras(bundle, downloadTracker, extraPackNames, DefaultCodeMapper.INSTANCE);
    }

    public static AssetPackStates fromBundleWithExtras(Bundle bundle, PackDownloadTracker downloadTracker, List<String> extraPackNames, ErrorCodeMapper errorCodeMapper) {
        // A bundle without "pack_names" gives null here, so the size call below throws
        // NullPointerException.
        ArrayList<String> packNames = bundle.getStringArrayList("pack_names");
        HashMap packStates = new HashMap();
        int size = packNames.size();
        for (int i = 0; i < size; i++) {
            String packName = packNames.get(i);
            // Duplicate names in the list overwrite earlier entries, leaving one state per name.
            packStates.put(packName, AssetPackState.a(bundle, packName, downloadTracker, errorCodeMapper));
        }
        int extraSize = extraPackNames.size();
        // Extra names are put after bundle packs, so a name in both ends up with the COMPLETED
        // all-zero state, replacing the bundle entry.
        for (int i = 0; i < extraSize; i++) {
            String extraPackName = extraPackNames.get(i);
            packStates.put(extraPackName, AssetPackState.b(extraPackName, AssetPackStatus.COMPLETED, AssetPackErrorCode.NO_ERROR, 0L, 0L, 0.0d));
        }
        // Bundle.getLong yields 0 when the key is absent, so a missing total reads as zero bytes.
        return of(bundle.getLong("total_bytes_to_download"), packStates);
    }
}
