/*
 * Opens one chunk of a pack as an InputStream by asking the lazily supplied AssetPackService for a
 * file descriptor and waiting for that task's result. Every failure is rethrown as
 * AssetPackException carrying the session id.
 */
package app.oblanex;

import android.os.ParcelFileDescriptor;

import app.internal.Provider;
import app.tasks.Task2;
import app.tasks.TaskResults;

import java.io.InputStream;
import java.util.concurrent.ExecutionException;

public final class ChunkStreamOpener {

    public final Provider<AssetPackService> serviceProvider;

    public ChunkStreamOpener(Provider<AssetPackService> provider) {
        this.serviceProvider = provider;
    }

    public final InputStream openChunkStream(int sessionId, String packName, String sliceId, int chunkNumber) {
        Task2<ParcelFileDescriptor> openFileDescriptorTask = this.serviceProvider.get().openFileDescriptor(sessionId, packName, sliceId, chunkNumber);
        try {
            ParcelFileDescriptor descriptor = TaskResults.await(openFileDescriptorTask);
            // A null descriptor, or one without an underlying FileDescriptor, is treated as
            // corrupt rather than returned.
            if (descriptor == null || descriptor.getFileDescriptor() == null) {
                throw new AssetPackException(String.format("Corrupted ParcelFileDescriptor, session %s packName %s sliceId %s, chunkNumber %s", sessionId, packName, sliceId, chunkNumber), sessionId);
            }
            // AutoCloseInputStream closes the descriptor when the stream is closed, so the caller
            // is responsible for closing the returned stream.
            return new ParcelFileDescriptor.AutoCloseInputStream(descriptor);
        } catch (ExecutionException e) {
            throw new AssetPackException(String.format("Error opening chunk file, session %s packName %s sliceId %s, chunkNumber %s", sessionId, packName, sliceId, chunkNumber), e, sessionId);
        } catch (InterruptedException e) {
            throw new AssetPackException("Extractor was interrupted while waiting for chunk file.", e, sessionId);
        }
    }
}
