/*
 * Splits a query into its SQL text and a separate step, bindTo, that places its arguments on an
 * androidx.sqlite program.
 */
package sql

import androidx.sqlite.db.SupportSQLiteProgram

/** The program (statement) that a query's arguments are bound to: androidx.sqlite's. */
typealias SqlStatement = SupportSQLiteProgram

/** A query with its SQL and the arguments it binds. */
interface SqlQuery {
    fun getSql(): String

    fun bindTo(statement: SqlStatement)
}
