/*
 * Describes one pack by name, timestamp, size and slice list. Only status can change after
 * construction, so it can be updated in place while the other fields stay fixed.
 */
package app.oblanex;

import java.util.List;

public final class PackMetadata {

    public final String packName;

    public final long lastModified;

    public int status;

    public final long size;

    public final List<SliceMetadata> slices;

    public PackMetadata(String packName, long lastModified, int status, long size, List<SliceMetadata> slices) {
        this.packName = packName;
        this.lastModified = lastModified;
        this.status = status;
        this.size = size;
        this.slices = slices;
    }
}
