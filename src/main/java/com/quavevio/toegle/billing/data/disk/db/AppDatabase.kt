/*
 * Keeps one process-wide Room database of SubscriptionStatus rows and exposes its SubscriptionDao.
 * getDatabase builds it lazily under a lock on the companion object and caches it in INSTANCE for
 * later callers on any thread. A version change without a migration recreates the tables, dropping
 * stored rows.
 */
package com.quavevio.toegle.billing.data.disk.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.quavevio.toegle.billing.data.SubscriptionStatus
import dao.SubscriptionDao

@Database(entities = [SubscriptionStatus::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun getSubscriptionDao(): SubscriptionDao

    companion object {

        private val databaseName = "subscriptions-db"

        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            // Double-checked locking so only one instance is ever built
            return INSTANCE ?: synchronized(this) {

                INSTANCE ?: run {
                    // The application context is used so the long-lived singleton does not keep a
                    // passed-in activity alive.
                    val db = buildDatabase(context.applicationContext)
                    INSTANCE = db
                    db
                }
            }
        }

        private fun buildDatabase(context: Context): AppDatabase {
            return Room.databaseBuilder(
                context,
                AppDatabase::class.java,
                databaseName
            ).fallbackToDestructiveMigration().build()
        }
    }
}
