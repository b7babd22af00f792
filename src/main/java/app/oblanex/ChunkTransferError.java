/*
 * PackEntry subtype that passes id and name to its superclass and adds a status, total byte count,
 * slice id and pack name.
 */
package app.oblanex;

public final class ChunkTransferError extends PackEntry {

    public final int status;
    public final long bytesTotal;
    public final String sliceId;
    public final String packName;

    public ChunkTransferError(int id, String name, int status, long bytesTotal, String sliceId, String packName) {
        super(id, name);
        this.status = status;
        this.bytesTotal = bytesTotal;
        this.sliceId = sliceId;
        this.packName = packName;
    }
}
