/*
 * Parses a ZIP local file header piece by piece from input that may arrive in fragments. parse()
 * first gathers the fixed 30-byte part and decodes the signature, compressed size, method and
 * name/extra lengths from it. It then gathers the rest of the header, returning -1 whenever input
 * runs out mid-stage so the caller can feed more. toEntry() turns the buffered state into a
 * ZipFileEntry and resets once the header is complete.
 */
package app.oblanex;

import com.google.android.play.core.assetpacks.j_2;

import java.util.Arrays;
import java.util.zip.ZipFile;

public final class ZipLocalHeaderReader {

    public byte[] buffer;

    public int bytesBuffered;

    public int fileNameLength;

    public boolean notLocalFileHeader;

    public int headerLength;

    public long signature;

    public long compressedSize;

    public int compressionMethod;

    public String fileName;

    public ZipLocalHeaderReader() {
        this.buffer = new byte[4096];
        reset();
    }

    /**
     * Returns the bytes consumed in this call, or -1 when all of them were taken and the header is
     * still incomplete; with a 40-byte header fed as 25 then 20 bytes, the first call returns -1
     * and the second returns 15.
     */
    public final int parse(byte[] data, int offset, int length) {
        int fixedRead = fill(ZipFile.LOCHDR, data, offset, length);
        if (fixedRead == -1) {
            return -1;
        }
        // Signature -1 means the fixed part is not decoded yet, so repeated calls decode each
        // header once.
        if (this.signature == -1) {
            long uInt32LE = j_2.e(this.buffer, 0);
            this.signature = uInt32LE;
            // 0x04034b50 is the local file header signature
            if (ZipFile.LOCSIG != uInt32LE) {
                // headerLength stays at LOCHDR here, so only the fixed 30 bytes are gathered and
                // no name is read.
                this.notLocalFileHeader = true;
            } else {
                this.notLocalFileHeader = false;
                this.compressedSize = j_2.e(this.buffer, ZipFile.LOCSIZ);
                this.compressionMethod = j_2.g(this.buffer, ZipFile.LOCHOW);
                int nameLength = j_2.g(this.buffer, ZipFile.LOCNAM);
                this.fileNameLength = nameLength;
                int extraFieldLength = j_2.g(this.buffer, ZipFile.LOCEXT);
                int totalHeaderLength = nameLength + ZipFile.LOCHDR + extraFieldLength;
                this.headerLength = totalHeaderLength;
                byte[] current = this.buffer;
                // Doubles until the header fits, e.g. 4096 grows to 8192 for a 5000-byte header;
                // copyOf keeps bytes already buffered.
                if (current.length < totalHeaderLength) {
                    int newLength = current.length;
                    do {
                        newLength += newLength;
                    } while (newLength < totalHeaderLength);
                    this.buffer = Arrays.copyOf(current, newLength);
                }
            }
        }
        int variableRead = fill(this.headerLength, data, offset + fixedRead, length - fixedRead);
        if (variableRead == -1) {
            return -1;
        }
        int total = fixedRead + variableRead;
        if (!this.notLocalFileHeader && this.fileName == null) {
            this.fileName = new String(this.buffer, ZipFile.LOCHDR, this.fileNameLength);
        }
        return total;
    }

    /**
     * Before the header is complete, it returns the bytes so far with true as the fourth argument
     * and keeps its state so parsing can go on; after that, it copies exactly headerLength bytes
     * and resets.
     */
    public final ZipFileEntry toEntry() {
        String name = this.fileName;
        long size = this.compressedSize;
        int method = this.compressionMethod;
        int fullLength = this.headerLength;
        int buffered = this.bytesBuffered;
        if (buffered < fullLength) {
            return ZipFileEntry.create(name, size, method, true, Arrays.copyOf(this.buffer, buffered), this.notLocalFileHeader);
        }
        ZipFileEntry entry = ZipFileEntry.create(name, size, method, false, Arrays.copyOf(this.buffer, fullLength), this.notLocalFileHeader);
        reset();
        return entry;
    }

    // Copies bytes into the buffer until it holds `target` bytes; -1 while still short
    public final int fill(int target, byte[] data, int offset, int length) {
        int buffered = this.bytesBuffered;
        if (buffered >= target) {
            return 0;
        }
        // Takes only what is missing: with 25 buffered, target 30 and 100 offered, it copies 5.
        int count = Math.min(length, target - buffered);
        System.arraycopy(data, offset, this.buffer, this.bytesBuffered, count);
        int newBuffered = this.bytesBuffered + count;
        this.bytesBuffered = newBuffered;
        if (newBuffered < target) {
            return -1;
        }
        return count;
    }

    /**
     * Restores -1 markers and a 30-byte first target; the buffer keeps any enlarged size.
     */
    public final void reset() {
        this.bytesBuffered = 0;
        this.fileNameLength = -1;
        this.signature = -1L;
        this.notLocalFileHeader = false;
        this.headerLength = ZipFile.LOCHDR;
        this.compressedSize = -1L;
        this.compressionMethod = -1;
        this.fileName = null;
    }

    public final int getHeaderLength() {
        return this.headerLength;
    }
}
