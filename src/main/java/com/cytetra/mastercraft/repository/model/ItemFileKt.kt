/*
 * Holds the table name string for cached item file records.
 */
@file:JvmName("ItemFileKt")

package com.cytetra.mastercraft.repository.model

const val TABLE_ITEM_FILE_CACHED = "item_file_cached"
