/*
 * Room database with one ResourceEntity table at schema version 1; the volatile companion field
 * holds a single shared instance visible to all threads.
 */
package app.freebundlegh.android.base

import androidx.room.Database
import androidx.room.RoomDatabase
import app.freebundlegh.android.dao.ResourceDao
import app.freebundlegh.android.dao.ResourceEntity

@Database(entities = [ResourceEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun resourceDao(): ResourceDao

    companion object {
        @Volatile
        var instance: AppDatabase? = null
    }
}
