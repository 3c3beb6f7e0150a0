// Stand-in for Anko's SQLite row parsing (org.jetbrains.anko.db), which the registries here don't
// serve: a cursor row handed to a parser as a map from column name to value. Only the members the
// app calls are here.
package org.jetbrains.anko.db

import android.database.Cursor
import android.database.sqlite.SQLiteException

interface MapRowParser<out T> {
    fun parseRow(columns: Map<String, Any?>): T
}

/** Parses the cursor's one row; a cursor with no row or with more than one throws. */
fun <T : Any> Cursor.parseSingle(parser: MapRowParser<T>): T {
    if (count != 1) throw SQLiteException("expected exactly one row, found $count")
    // The cursor is left open here, while Anko's parseSingle closes it.
    moveToFirst()
    return parser.parseRow((0 until columnCount).associate { getColumnName(it) to columnValue(it) })
}

private fun Cursor.columnValue(index: Int): Any? = when (getType(index)) {
    Cursor.FIELD_TYPE_INTEGER -> getLong(index)
    Cursor.FIELD_TYPE_FLOAT -> getDouble(index)
    Cursor.FIELD_TYPE_STRING -> getString(index)
    Cursor.FIELD_TYPE_BLOB -> getBlob(index)
    else -> null
}
