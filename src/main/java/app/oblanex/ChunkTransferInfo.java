/*
 * Immutable record of one chunk in a pack transfer. The session id and pack name go to PackEntry;
 * this class adds the pack version, sizes, the slice and chunk position, the compression format
 * and the stream that holds the chunk's bytes.
 */
package app.oblanex;

import java.io.InputStream;

public final class ChunkTransferInfo extends PackEntry {

    public final int packVersion;

    public final long totalBytes;

    public final String sliceId;

    public final int chunkIndex;

    public final int sliceIndex;

    public final int sliceCount;

    public final long uncompressedSize;

    public final int compressionFormat;

    public final InputStream chunkStream;

    public ChunkTransferInfo(int sessionId, String packName, int packVersion, long totalBytes, String sliceId, int chunkIndex, int sliceIndex, int sliceCount, long uncompressedSize, int compressionFormat, InputStream chunkStream) {
        super(sessionId, packName);
        this.packVersion = packVersion;
        this.totalBytes = totalBytes;
        this.sliceId = sliceId;
        this.chunkIndex = chunkIndex;
        this.sliceIndex = sliceIndex;
        this.sliceCount = sliceCount;
        this.uncompressedSize = uncompressedSize;
        this.compressionFormat = compressionFormat;
        this.chunkStream = chunkStream;
    }

    /**
     * Slice indices are zero-based: with sliceCount 3, only sliceIndex 2 returns true.
     */
    public final boolean isLastSlice() {
        return this.sliceIndex + 1 == this.sliceCount;
    }
}
