/*
 * Holds a query outcome in public mutable fields: pending and current item lists, a count and a
 * dirty flag, each with a getter.
 */
package app.db;

import app.collect.ItemList;
import app.model.Item;

public final class QueryResult {
   public ItemList<Item> pending;
   public ItemList<Item> items;
   public int count;
   public boolean dirty;

   public ItemList<Item> getPending() {
      return this.pending;
   }

   public ItemList<Item> getItems() {
      return this.items;
   }

   public int getCount() {
      return this.count;
   }

   public boolean isDirty() {
      return this.dirty;
   }
}
