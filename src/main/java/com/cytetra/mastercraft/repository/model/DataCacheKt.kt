/*
 * Makes Java callers read the table name as DataCacheKt.TABLE_DATA_CACHE.
 */
@file:JvmName("DataCacheKt")

package com.cytetra.mastercraft.repository.model

const val TABLE_DATA_CACHE = "data_cache"
