/*
 * Mutable value holder for five fields, with value-based equals, hashCode and toString. The
 * no-argument constructor leaves the numbers at 0 and filePath null, for callers to fill in
 * through the public fields.
 */
package app.oblanex;

public final class SliceCheckpoint {

    public int fileExtractionStatus;

    public String filePath;

    public long fileOffset;

    public long remainingBytes;

    public int previousChunk;

    public SliceCheckpoint(int fileExtractionStatus, String filePath, long fileOffset, long remainingBytes, int previousChunk) {
        this.fileExtractionStatus = fileExtractionStatus;
        this.filePath = filePath;
        this.fileOffset = fileOffset;
        this.remainingBytes = remainingBytes;
        this.previousChunk = previousChunk;
    }

    public SliceCheckpoint() {
    }

    public int getFileExtractionStatus() {
        return fileExtractionStatus;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileOffset() {
        return fileOffset;
    }

    public long getRemainingBytes() {
        return remainingBytes;
    }

    public int getPreviousChunk() {
        return previousChunk;
    }

    /**
     * Two checkpoints are equal when all five fields match, with filePath compared null-safely.
     * Every field is mutable, so changing one while the object is a HashSet element or HashMap key
     * changes its hash and the collection can no longer find it.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj instanceof SliceCheckpoint) {
            SliceCheckpoint checkpoint = (SliceCheckpoint) obj;
            return fileExtractionStatus == checkpoint.getFileExtractionStatus() && (filePath == null ? checkpoint.getFilePath() == null : filePath.equals(checkpoint.getFilePath())) && fileOffset == checkpoint.getFileOffset() && remainingBytes == checkpoint.getRemainingBytes() && previousChunk == checkpoint.getPreviousChunk();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is mixed in by xor and multiplication by 1000003, with int overflow allowed.
        // A long is folded by xoring its high half into its low half, so fileOffset 0x100000001
        // gives 1 ^ 1 = 0, the same as offset 0.
        int hash = (fileExtractionStatus ^ 1000003) * 1000003;
        int filePathHash = filePath == null ? 0 : filePath.hashCode();
        return (((((hash ^ filePathHash) * 1000003) ^ (int) (fileOffset ^ (fileOffset >>> 32))) * 1000003) ^ (int) (remainingBytes ^ (remainingBytes >>> 32))) * 1000003 ^ previousChunk;
    }

    @Override
    public String toString() {
        // The capacity only presizes the builder; a null filePath counts as the four characters of
        // "null".
        return new StringBuilder(String.valueOf(filePath).length() + 157).append("SliceCheckpoint{fileExtractionStatus=").append(fileExtractionStatus).append(", filePath=").append(filePath).append(", fileOffset=").append(fileOffset).append(", remainingBytes=").append(remainingBytes).append(", previousChunk=").append(previousChunk).append("}").toString();
    }
}
