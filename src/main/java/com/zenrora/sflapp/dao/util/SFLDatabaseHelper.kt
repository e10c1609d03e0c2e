/*
 * Opens the app's SQLite database through one shared helper and defines two tables whose names and
 * columns come from the library DAOs. getInstance builds the helper once, and Android then calls
 * onCreate on first open and onUpgrade when the stored version is lower; both paths end in
 * createTables.
 */
package com.zenrora.sflapp.dao.util

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import at.generalsolutions.baselibrary.dao.BaseConfigurationDao
import at.generalsolutions.baselibrary.dao.CacheInfoDao

import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.NOT_NULL
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.REAL
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.UNIQUE
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.dropTable

/**
 * Raising version above the stored value makes the next open run onUpgrade.
 */
class SFLDatabaseHelper(ctx: Context,
                        name: String = "MyDatabase",
                        version: Int = 23)
    : ManagedSQLiteOpenHelper(ctx, name, null, version) {

    override fun onCreate(db: SQLiteDatabase) = createTables(db)

    // Upgrades discard the cached data and rebuild the schema
    override fun onUpgrade(db: SQLiteDatabase,
                           oldVersion: Int,
                           newVersion: Int) {

        dropTables(db)
        createTables(db)
    }

    private fun dropTables(db: SQLiteDatabase) {
        // Passing true adds IF EXISTS, so a missing table is skipped instead of failing.
        db.dropTable(CacheInfoDao.TABLE, true)
        db.dropTable(BaseConfigurationDao.TABLE, true)
    }

    private fun createTables(db: SQLiteDatabase) {
        // Passing true adds IF NOT EXISTS, and the TEXT primary key allows only one row per key
        // string.
        db.createTable(CacheInfoDao.TABLE, true,
                CacheInfoDao.COLUMN_KEY to TEXT + PRIMARY_KEY + UNIQUE + NOT_NULL,
                CacheInfoDao.COLUMN_TIMESTAMP to REAL + NOT_NULL,
                CacheInfoDao.COLUMN_ADDITIONAL_JSON to TEXT)
        db.createTable(BaseConfigurationDao.TABLE, true,
                BaseConfigurationDao.COLUMN_KEY to TEXT + PRIMARY_KEY + UNIQUE + NOT_NULL,
                BaseConfigurationDao.COLUMN_ADDITIONAL_JSON to TEXT)
    }

    companion object {
        private var instance: SFLDatabaseHelper? = null

        @Synchronized
        fun getInstance(ctx: Context): SFLDatabaseHelper {
            if (instance == null) {
                // Keeps the application context rather than the caller's context for the shared
                // instance.
                instance = SFLDatabaseHelper(ctx.applicationContext)
            }
            return instance!!
        }
    }
}
