/*
 * Room table row that stores a fetched text body under its unique key.
 */
package app.freebundlegh.android.dao

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class ResourceEntity(@PrimaryKey val key: String, val data: String)
