/*
 * Home screen that builds a Room-backed ResourceRepository and gets the AdminViewModel through a
 * factory, so the model survives configuration changes. It toasts the message of every Error the
 * model publishes and, on start, fetches the URL named by the manifest meta-data key home_url.
 * selectedTab and handleBackPress give a two-step back: first reset to tab 0, then finish.
 */
package app.freebundlegh.android.ui.activities

import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.freebundlegh.android.network.Resource
import app.network.fetch.AdminViewModel
import app.network.fetch.ResourceRepository
import app.provider.AdminViewModelFactory
import app.provider.BackPressHandler
import app.provider.DatabaseProvider
import app.provider.ObserverAdapter
import fragments.ResultCallback

class HomeActivity : FragmentActivity() {
    lateinit var viewModel: AdminViewModel
    var selectedTab = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(this, BackPressHandler(this, BackPressHandler.TYPE_HOME))
        val repository = ResourceRepository(DatabaseProvider().provideDatabase(this).resourceDao())
        viewModel = ViewModelProvider(this, AdminViewModelFactory(repository))
            .get(AdminViewModel::class.java)
        // The observer is bound to this activity, so delivery stops once it is destroyed; Success
        // values trigger no action.
        viewModel.resourceLiveData.observe(this, ObserverAdapter(ResultCallback {
            if (it is Resource.Error) Toast.makeText(this, it.message, Toast.LENGTH_LONG).show()
        }, ObserverAdapter.TYPE_RESULTCALLBACK))
        // This call must follow the viewModel assignment, since refreshHomeState reads that
        // lateinit field.
        refreshHomeState()
    }

    fun selectTab(index: Int) {
        selectedTab = index
    }

    fun handleBackPress() {
        // Example: on tab 2, the first call selects tab 0 and the second call finishes the
        // activity.
        if (selectedTab != 0) selectTab(0) else finish()
    }

    fun removeFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().remove(fragment).commit()
    }

    fun refreshHomeState() {
        val settings = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
        // The URL comes first and the key second, so the body is stored under "home"; a missing
        // home_url entry throws at the !!.
        viewModel.fetch(settings.getString("home_url")!!, "home") {}
    }
}
