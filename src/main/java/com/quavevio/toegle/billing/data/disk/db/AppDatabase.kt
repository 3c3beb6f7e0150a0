package com.quavevio.toegle.billing.data.disk.db

import android.content.Context
import dao.SubscriptionDao
import y0.o_2
import y0.p_2

abstract class AppDatabase : p_2() {

    abstract fun getSubscriptionDao(): SubscriptionDao

    companion object {

        private val databaseName = "subscriptions-db"

        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * The instance is cached for the whole process, so every caller shares one database.
         */
        fun getDatabase(context: Context): AppDatabase {
            // Double-checked locking so only one instance is ever built
            return INSTANCE ?: synchronized(this) {

                INSTANCE ?: run {
                    // applicationContext keeps the cached instance from holding on to the Activity
                    // that first asked for it.
                    val db = buildDatabase(context.applicationContext)
                    INSTANCE = db
                    db
                }
            }
        }

        private fun buildDatabase(context: Context): AppDatabase {
            return o_2.a(
                context,
                AppDatabase::class.java,
                databaseName
            ).b().a()
        }
    }
}
