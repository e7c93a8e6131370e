/*
 * Keeps the latest fetch Resource in LiveData and runs each fetch as a ResourceFetchCoroutine
 * launched in viewModelScope, so it is cancelled when the model is cleared.
 */
package app.network.fetch

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.freebundlegh.android.network.AdminInterface
import app.freebundlegh.android.network.Resource
import kotlinx.coroutines.launch

open class ResourceViewModel(val repository: AdminInterface) : ViewModel() {
    val resourceLiveData = MutableLiveData<Resource>()

    fun fetch(url: String, key: String, onSuccess: () -> Unit) {
        viewModelScope.launch { ResourceFetchCoroutine(this@ResourceViewModel, url, key, onSuccess).run() }
    }
}
