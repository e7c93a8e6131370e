/*
 * Fragment that registers a navigator-type back handler tied to its own lifecycle; navigateBack
 * pops one entry from its child back stack.
 */
package app.provider

import android.os.Bundle
import androidx.fragment.app.Fragment

class BackNavigator : Fragment() {
    fun navigateBack() {
        childFragmentManager.popBackStack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(this, BackPressHandler(this, BackPressHandler.TYPE_NAVIGATOR))
    }
}
