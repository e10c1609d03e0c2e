// Stand-in for the library org.jetbrains.anko.db (Anko SQLite): the open helper base class and the
// table helpers, column types and modifiers the app calls.
package org.jetbrains.anko.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The app's open helper base; the DAOs of the base library open its database directly. */
abstract class ManagedSQLiteOpenHelper(ctx: Context, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int)
    : SQLiteOpenHelper(ctx, name, factory, version)

class SqlTypeModifier(val sql: String)

class SqlType(private val sql: String) {
    operator fun plus(m: SqlTypeModifier) = SqlType("$sql ${m.sql}")
    override fun toString() = sql
}

val TEXT = SqlType("TEXT")
val REAL = SqlType("REAL")
val PRIMARY_KEY = SqlTypeModifier("PRIMARY KEY")
val UNIQUE = SqlTypeModifier("UNIQUE")
val NOT_NULL = SqlTypeModifier("NOT NULL")

private fun quote(name: String) = "`" + name.replace("`", "``") + "`"

fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean = false, vararg columns: Pair<String, SqlType>) {
    val cols = columns.joinToString(", ") { "${quote(it.first)} ${it.second}" }
    execSQL("CREATE TABLE ${if (ifNotExists) "IF NOT EXISTS " else ""}${quote(tableName)} ($cols)")
}

fun SQLiteDatabase.dropTable(tableName: String, ifExists: Boolean = false) {
    execSQL("DROP TABLE ${if (ifExists) "IF EXISTS " else ""}${quote(tableName)}")
}
