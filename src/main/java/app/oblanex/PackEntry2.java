package app.oblanex;

import java.util.List;

public final class PackEntry2 {

    public final String packName;

    public final long lastModified;

    /**
     * Status is the only mutable field, so it can change after the entry is created.
     */
    public int status;

    public final long size;

    public final List<SliceMetadata> chunks;

    public PackEntry2(String packName, long lastModified, int status, long size, List<SliceMetadata> chunks) {
        this.packName = packName;
        this.lastModified = lastModified;
        this.status = status;
        this.size = size;
        this.chunks = chunks;
    }
}
