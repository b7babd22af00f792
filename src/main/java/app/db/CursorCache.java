/*
 * Declares row-id-to-position lookups, row id bounds, and registration of entry observers and id
 * listeners for a cursor cache.
 */
package app.db;

import android.util.SparseArray;

import app.function.Consumer;

public interface CursorCache {
   int positionOf(long rowId);

   int findPosition(long rowId, SparseArray<?> rows);

   long lastRowId();

   long maxRowId();

   void addObserver(Consumer<CachedEntry> observer);

   Dao getDao();

   void addIdListener(Consumer<Long> listener);
}
