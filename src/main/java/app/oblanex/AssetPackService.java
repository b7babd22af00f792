/*
 * Declares the calls made to a pack service: connection and error callbacks, pack removal and
 * error reports, an asynchronous fetch of pack names from a size map, and opening and
 * acknowledging file chunks.
 */
package app.oblanex;

import android.os.ParcelFileDescriptor;

import java.util.List;
import java.util.Map;

import app.tasks.Task2;

public interface AssetPackService {

    void onServiceConnected();

    void onError(int code);

    void removePacks(List<String> packNames);

    void notifyPackError(int transactionId, String packName);

    Task2<List<String>> fetchPackNames(Map<String, Long> packSizes);

    Task2<ParcelFileDescriptor> openFileDescriptor(int transactionId, String packName, String filePath, int chunkId);

    void notifyChunkTransferred(int transactionId, String packName, String filePath, int chunkId);
}
