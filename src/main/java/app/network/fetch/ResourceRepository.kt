/*
 * Fetches a URL on the IO dispatcher and maps the outcome to a Resource, saving the body under the
 * key only when the reply is 2xx.
 */
package app.network.fetch

import app.freebundlegh.android.dao.ResourceDao
import app.freebundlegh.android.dao.ResourceEntity
import app.freebundlegh.android.network.AdminInterface
import app.freebundlegh.android.network.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL

class ResourceRepository(private val resourceDao: ResourceDao) : AdminInterface {
    override suspend fun fetch(key: String, url: String): Resource = withContext(Dispatchers.IO) {
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            // Any other status, for example 404, yields Error("HTTP 404") and nothing is saved.
            if (connection.responseCode !in 200..299) return@withContext Resource.Error("HTTP ${connection.responseCode}")
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            resourceDao.insert(ResourceEntity(key, body))
            Resource.Success(body)
        } catch (e: Exception) {
            Resource.Error(e.toString())
        }
    }
}
