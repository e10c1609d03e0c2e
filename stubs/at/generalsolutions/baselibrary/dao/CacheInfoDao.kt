// Stand-in for the base library at.generalsolutions.baselibrary: remembers when each cache key was last
// written (table created by SFLDatabaseHelper). Values always go in as SQL parameters.
package at.generalsolutions.baselibrary.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.google.gson.Gson
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import java.util.Date

@Suppress("UNUSED_PARAMETER")
class CacheInfoDao(private val database: ManagedSQLiteOpenHelper, gson: Gson) {

    /** Stamps [key] with the current time. */
    fun saveCacheInfo(key: String) {
        val values = ContentValues()
        values.put(COLUMN_KEY, key)
        values.put(COLUMN_TIMESTAMP, System.currentTimeMillis().toDouble())
        database.writableDatabase.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** When [key] was last stamped, or null when it never was (or was deleted). */
    fun getCacheDate(key: String): Date? =
        database.readableDatabase.query(TABLE, arrayOf(COLUMN_TIMESTAMP), "$COLUMN_KEY = ?", arrayOf(key),
            null, null, null).use { if (it.moveToFirst()) Date(it.getDouble(0).toLong()) else null }

    fun deleteChacheInfo(key: String) {
        database.writableDatabase.delete(TABLE, "$COLUMN_KEY = ?", arrayOf(key))
    }

    companion object {
        const val TABLE = "cache_info"
        const val COLUMN_KEY = "cache_key"
        const val COLUMN_TIMESTAMP = "timestamp"
        const val COLUMN_ADDITIONAL_JSON = "additional_json"
    }
}
