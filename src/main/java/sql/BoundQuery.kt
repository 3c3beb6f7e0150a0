/*
 * Pairs an SQL string with optional positional arguments and binds them onto an SqlStatement
 * according to each argument's Kotlin type, as null, blob, double, long or string.
 */
package sql

class BoundQuery(
    private val query: String,
    private val bindArgs: Array<Any?>?
) : SqlQuery {

    constructor(query: String) : this(query, null)

    override fun getSql(): String = query

    override fun bindTo(statement: SqlStatement) {
        bindAll(statement, bindArgs)
    }

    companion object {

        /**
         * Float widens to double, and Int, Short, Byte and Boolean widen to long, with true as 1
         * and false as 0; any other type throws IllegalArgumentException.
         */
        private fun bindArg(
            statement: SqlStatement,
            index: Int,
            arg: Any?
        ) {
            when (arg) {
                null -> statement.bindNull(index)
                is ByteArray -> statement.bindBlob(index, arg)
                is Float -> statement.bindDouble(index, arg.toDouble())
                is Double -> statement.bindDouble(index, arg)
                is Long -> statement.bindLong(index, arg)
                is Int -> statement.bindLong(index, arg.toLong())
                is Short -> statement.bindLong(index, arg.toLong())
                is Byte -> statement.bindLong(index, arg.toLong())
                is String -> statement.bindString(index, arg)
                is Boolean -> statement.bindLong(index, if (arg) 1 else 0)
                else -> throw IllegalArgumentException(
                    "Cannot bind $arg at index $index Supported types: Null, ByteArray, Float, Double, Long, Int, Short, Byte, String"
                )
            }
        }

        /**
         * A null array binds nothing. Argument i goes to index i + 1, so arrayOf("a", 5) binds "a"
         * at 1 and 5L at 2.
         */
        fun bindAll(statement: SqlStatement, args: Array<Any?>?) {
            // bind indices start at 1
            args?.forEachIndexed { i, arg ->
                bindArg(statement, i + 1, arg)
            }
        }
    }
}
