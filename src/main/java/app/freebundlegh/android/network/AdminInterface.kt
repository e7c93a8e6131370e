/*
 * Suspending contract that fetches a URL into a Resource, given a key as well.
 */
package app.freebundlegh.android.network

interface AdminInterface {
    suspend fun fetch(key: String, url: String): Resource
}
