// Stand-in for the base library at.generalsolutions.baselibrary: key/JSON configuration store on the
// app's SQLite helper (table created by SFLDatabaseHelper). Values always go in as SQL parameters.
package at.generalsolutions.baselibrary.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.google.gson.Gson
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper

open class BaseConfigurationDao(private val database: ManagedSQLiteOpenHelper, val gson: Gson) {

    /** Stores [json] under [key], replacing an earlier value. */
    fun saveConfiguration(key: String, json: String) {
        val values = ContentValues()
        values.put(COLUMN_KEY, key)
        values.put(COLUMN_ADDITIONAL_JSON, json)
        database.writableDatabase.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** The JSON stored under [key], or null when there is none. */
    fun getConfiguration(key: String): String? =
        database.readableDatabase.query(TABLE, arrayOf(COLUMN_ADDITIONAL_JSON), "$COLUMN_KEY = ?", arrayOf(key),
            null, null, null).use { if (it.moveToFirst()) it.getString(0) else null }

    fun deleteConfiguration(key: String) {
        database.writableDatabase.delete(TABLE, "$COLUMN_KEY = ?", arrayOf(key))
    }

    companion object {
        const val TABLE = "configuration"
        const val COLUMN_KEY = "config_key"
        const val COLUMN_ADDITIONAL_JSON = "additional_json"
    }
}
