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

    /**
     * Same as fromBundleWithPacks with no extra packs.
     */
    public static AssetPackStates fromBundle(Bundle bundle, PackDownloadTracker downloadTracker) {
        return fromBundleWithPacks(bundle, downloadTracker, new ArrayList());
    }

    public static AssetPackStates fromBundleWithPacks(Bundle bundle, PackDownloadTracker downloadTracker, List<String> list) {
        return fromBundleWithExtras(bundle, downloadTracker, list, DefaultCodeMapper.INSTANCE);
    }

    /**
     * Requires the bundle to hold "pack_names"; a missing list throws NullPointerException at
     * size().
     */
    public static AssetPackStates fromBundleWithExtras(Bundle bundle, PackDownloadTracker downloadTracker, List<String> list, ErrorCodeMapper errorCodeMapper) {
        ArrayList<String> stringArrayList = bundle.getStringArrayList("pack_names");
        HashMap map = new HashMap();
        int size = stringArrayList.size();
        for (int i = 0; i < size; i++) {
            String packName = stringArrayList.get(i);
            map.put(packName, AssetPackState.a(bundle, packName, downloadTracker, errorCodeMapper));
        }
        int extraSize = list.size();
        // Extra names are put after bundle packs, so a name in both ends up with the COMPLETED
        // all-zero state, replacing the bundle entry.
        for (int i = 0; i < extraSize; i++) {
            String extraPackName = list.get(i);
            map.put(extraPackName, AssetPackState.b(extraPackName, AssetPackStatus.COMPLETED, AssetPackErrorCode.NO_ERROR, 0L, 0L, 0.0d));
        }
        // Total comes from the bundle alone and is 0 if the key is absent; extra packs add nothing
        // to it.
        return of(bundle.getLong("total_bytes_to_download"), map);
    }
}
