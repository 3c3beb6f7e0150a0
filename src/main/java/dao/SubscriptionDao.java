/*
 * Room generates the implementation. getAll reads every stored subscription status and insert
 * writes one.
 */
package dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.quavevio.toegle.billing.data.SubscriptionStatus;

import java.util.List;

/** Reads and writes AppDatabase's subscription statuses; not on the main thread. */
@Dao
public interface SubscriptionDao {
    /**
     * Returns an empty list when nothing is stored.
     */
    @Query("SELECT * FROM subscriptions")
    List<SubscriptionStatus> getAll();

    /** A status replaces the one kept for the same sku. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SubscriptionStatus status);
}
