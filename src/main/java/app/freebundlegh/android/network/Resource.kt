/*
 * Outcome of a fetch: either the response body text or a nullable error message.
 */
package app.freebundlegh.android.network

sealed class Resource {
    data class Success(val data: String) : Resource()
    data class Error(val message: String?) : Resource()
}
