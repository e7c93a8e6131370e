/*
 * Returns the one shared AppDatabase, building it on first use and caching it in
 * AppDatabase.instance.
 */
package app.provider

import android.content.Context
import androidx.room.Room
import app.freebundlegh.android.base.AppDatabase

class DatabaseProvider {
    fun provideDatabase(context: Context): AppDatabase {
        return AppDatabase.instance ?: synchronized(AppDatabase) {
            // Rechecked under the lock so two threads that both saw null build only one database.
            AppDatabase.instance ?: Room.databaseBuilder(
                context.applicationContext,
                AppDatabase::class.java,
                "local-database"
            )
                .fallbackToDestructiveMigration()
                .build()
                .also { AppDatabase.instance = it }
        }
    }
}
