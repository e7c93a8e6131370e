/*
 * Room DAO that writes a ResourceEntity, replacing any row that has the same key.
 */
package app.freebundlegh.android.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy

@Dao
interface ResourceDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(resource: ResourceEntity)
}
