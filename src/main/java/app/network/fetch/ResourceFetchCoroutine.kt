/*
 * Fetches one key and URL through the view model's repository, runs the success callback only on
 * success, then publishes every result.
 */
package app.network.fetch

import app.freebundlegh.android.network.Resource

class ResourceFetchCoroutine(
    private val viewModel: ResourceViewModel,
    private val url: String,
    private val key: String,
    private val onSuccess: () -> Unit
) {
    suspend fun run() {
        val result = viewModel.repository.fetch(key, url)

        if (result is Resource.Success) {
            onSuccess()
        }

        // Set after onSuccess has run, and for non-success results too, so observers also receive
        // failures.
        viewModel.resourceLiveData.value = result
    }
}
