/*
 * Accepts the APK files of one pack, named "<pack>-<anything>.apk": pack "maps" accepts
 * "maps-config.apk" but not "maps.apk" or "maps-config.zip".
 */
package app.oblanex;

import java.io.File;
import java.io.FilenameFilter;

public final class PackApkFilter implements FilenameFilter {

    public final String packName;

    public PackApkFilter(String packName) {
        this.packName = packName;
    }

    @Override
    public final boolean accept(File file, String name) {
        return name.startsWith(this.packName + "-") && name.endsWith(".apk");
    }
}
