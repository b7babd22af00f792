/*
 * Describes one zip archive entry by name, size, compression method, two flags and raw header
 * bytes, with value-style equals, hashCode and toString over all six. Fields are public and
 * mutable, and the no-argument constructor allows filling them later, so an entry changed after
 * being put in a hash-based collection can no longer be found there.
 */
package app.oblanex;

import java.util.Arrays;
import java.util.zip.ZipEntry;

public final class ZipFileEntry {

    public String name;
    public long size;
    public int compressionMethod;
    public boolean isPartial;
    public boolean isEndOfArchive;
    public byte[] headerBytes;

    public ZipFileEntry() {
    }

    public ZipFileEntry(String name, long size, int compressionMethod, boolean isPartial, boolean isEndOfArchive, byte[] headerBytes) {
        this.name = name;
        this.size = size;
        this.compressionMethod = compressionMethod;
        this.isPartial = isPartial;
        this.isEndOfArchive = isEndOfArchive;
        this.headerBytes = headerBytes;
    }

    /**
     * Argument order differs from the constructor: headerBytes comes before isEndOfArchive here,
     * and create swaps them back.
     */
    public static ZipFileEntry create(String name, long size, int compressionMethod, boolean isPartial, byte[] headerBytes, boolean isEndOfArchive) {
        return new ZipFileEntry(name, size, compressionMethod, isPartial, isEndOfArchive, headerBytes);
    }

    public final boolean isDirectory() {
        // A null name means the entry is not a directory rather than an error.
        if (getName() == null) {
            return false;
        }
        return getName().endsWith("/");
    }

    /**
     * The zip "stored" method means uncompressed data.
     */
    public final boolean isStored() {
        return getCompressionMethod() == ZipEntry.STORED;
    }

    public String getName() {
        return this.name;
    }

    public long getSize() {
        return this.size;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof ZipFileEntry) {
            ZipFileEntry zipFileEntry = (ZipFileEntry) obj;
            // Names are compared null-safely; the other fields use the other entry's getters,
            // while headerBytes is read from its field and compared by content.
            if (name == null ? zipFileEntry.getName() == null : name.equals(zipFileEntry.getName())) {
                return this.size == zipFileEntry.getSize() && this.compressionMethod == zipFileEntry.getCompressionMethod() && this.isPartial == zipFileEntry.isPartial() && this.isEndOfArchive == zipFileEntry.isEndOfArchive() && Arrays.equals(this.headerBytes, zipFileEntry.headerBytes);
            }
        }
        return false;
    }

    public int getCompressionMethod() {
        return this.compressionMethod;
    }

    public boolean isPartial() {
        return this.isPartial;
    }

    public boolean isEndOfArchive() {
        return this.isEndOfArchive;
    }

    public int hashCode() {
        int hash = (name == null ? 0 : name.hashCode()) ^ 1000003;
        // Booleans hash as 1231 for true and 1237 for false, matching Boolean.hashCode, and a null
        // headerBytes array hashes to 0 via Arrays.hashCode.
        return ((((((((hash * 1000003) ^ ((int) (size ^ (size >>> 32)))) * 1000003) ^ this.compressionMethod) * 1000003) ^ (this.isPartial ? 1231 : 1237)) * 1000003) ^ (this.isEndOfArchive ? 1231 : 1237)) * 1000003 ^ Arrays.hashCode(this.headerBytes);
    }

    public byte[] getHeaderBytes() {
        // Returns the stored array itself, so changes to it alter this entry's equality and hash.
        return this.headerBytes;
    }

    public String toString() {
        String headerBytesText = Arrays.toString(this.headerBytes);
        // String.valueOf turns a null name into "null" so the length call cannot throw; 126 is the
        // 85 label characters plus 20 for the long, 11 for the int and 5 per boolean.
        StringBuilder builder = new StringBuilder(String.valueOf(name).length() + 126 + String.valueOf(headerBytesText).length());
        builder.append("ZipEntry{name=");
        builder.append(name);
        builder.append(", size=");
        builder.append(size);
        builder.append(", compressionMethod=");
        builder.append(compressionMethod);
        builder.append(", isPartial=");
        builder.append(isPartial);
        builder.append(", isEndOfArchive=");
        builder.append(isEndOfArchive);
        builder.append(", headerBytes=");
        builder.append(headerBytesText);
        builder.append("}");
        return builder.toString();
    }
}
