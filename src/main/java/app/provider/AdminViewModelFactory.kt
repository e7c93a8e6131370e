/*
 * Builds AdminViewModel instances for a ViewModelProvider, passing in the AdminInterface this
 * factory was constructed with.
 */
package app.provider

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.freebundlegh.android.network.AdminInterface
import app.network.fetch.AdminViewModel

class AdminViewModelFactory(val adminInterface: AdminInterface) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of AdminViewModel, such as
        // ViewModel itself; any other class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(AdminViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return AdminViewModel(adminInterface) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
