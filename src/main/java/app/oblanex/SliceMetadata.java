/*
 * Plain holder for a slice's pack name, slice id, byte size and list of FlagHolder chunks, plus
 * separate chunk and slice counts, all kept as final fields.
 */
package app.oblanex;

import java.util.List;

public final class SliceMetadata {

    public final String packName;
    public final String sliceId;
    public final long sizeBytes;

    public final List<FlagHolder> chunks;
    public final int chunkCount;
    public final int sliceCount;

    public SliceMetadata(String packName, String sliceId, long sizeBytes, List<FlagHolder> chunks, int chunkCount, int sliceCount) {
        this.packName = packName;
        this.sliceId = sliceId;
        this.sizeBytes = sizeBytes;
        this.chunks = chunks;
        this.chunkCount = chunkCount;
        this.sliceCount = sliceCount;
    }
}
