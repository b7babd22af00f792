/*
 * Binds one query's column indices, column and table names, listener and mappings, so each cursor
 * handed over later is processed with that fixed state.
 */
package app.db;

import android.database.Cursor;

import app.function.Consumer;
import app.function.Listener;

import java.util.Map;

// Passes each cursor, together with the captured query state, to DatabaseHelper.processCursor.
public final class CursorConsumer implements Consumer {
   public final DatabaseHelper helper;
   public final int[] columnIndices;
   public final String[] columnNames;
   public final String[] tableNames;
   public final Listener listener;
   public final Map mappings;

   /**
    * Keeps references to the given arrays and map, so later changes by the caller show up in later
    * accept calls.
    */
   public CursorConsumer(DatabaseHelper helper, int[] columnIndices, String[] columnNames, String[] tableNames, Listener listener, Map mappings) {
      this.helper = helper;
      this.columnIndices = columnIndices;
      this.columnNames = columnNames;
      this.tableNames = tableNames;
      this.listener = listener;
      this.mappings = mappings;
   }

   @Override
   public final void accept(Object cursor) {
      // The cast makes any argument that is not a Cursor fail with ClassCastException before
      // processing starts.
      DatabaseHelper.processCursor(this.helper, this.columnIndices, this.columnNames, this.tableNames, this.listener, this.mappings, (Cursor)cursor);
   }
}
