/*
 * Describes one chunk of a pack entry in final fields: status, offset, index, size, remaining
 * counts, file path and a data stream, on top of the id and name kept by PackEntry.
 */
package app.oblanex;

import java.io.InputStream;

public final class ExtractionChunk extends PackEntry {

    public final int chunkStatus;

    public final long chunkOffset;

    public final int chunkIndex;

    public final long chunkSize;

    public final int remainingChunks;

    public final String filePath;

    public final long remainingBytes;

    /**
     * The stream is only stored here; reading and closing it fall to whoever receives the chunk.
     */
    public final InputStream inputStream;

    public ExtractionChunk(int packId, String entryName, int chunkStatus, long chunkOffset, int chunkIndex, long chunkSize, int remainingChunks, String filePath, long remainingBytes, InputStream inputStream) {
        super(packId, entryName);
        this.chunkStatus = chunkStatus;
        this.chunkOffset = chunkOffset;
        this.chunkIndex = chunkIndex;
        this.chunkSize = chunkSize;
        this.remainingChunks = remainingChunks;
        this.filePath = filePath;
        this.remainingBytes = remainingBytes;
        this.inputStream = inputStream;
    }
}
