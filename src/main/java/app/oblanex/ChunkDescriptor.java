/*
 * Plain holder pairing a session id and chunk number with a ZipFileEntry2 through three final
 * fields, with no behaviour.
 */
package app.oblanex;

public final class ChunkDescriptor {

    public final int sessionId;
    public final int chunkNumber;
    public final ZipFileEntry2 zipFile;

    public ChunkDescriptor(int sessionId, int chunkNumber, ZipFileEntry2 zipFile) {
        this.sessionId = sessionId;
        this.chunkNumber = chunkNumber;
        this.zipFile = zipFile;
    }
}
