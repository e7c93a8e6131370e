/*
 * Settings screen with a settings-type back handler whose state is the exitOnBack flag and a
 * parsed SettingsResponse; it can remove itself or pop its child stack.
 */
package fragments

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.freebundlegh.android.network.SettingsResponse
import app.provider.BackPressHandler

class SettingsFragment : Fragment() {
    var exitOnBack = false
    var settingsResponse: SettingsResponse? = null

    fun closeScreen() {
        parentFragmentManager.beginTransaction().remove(this).commit()
    }

    /**
     * Pops at once and returns true only if a child entry existed.
     */
    fun handleBackNavigation(): Boolean = childFragmentManager.popBackStackImmediate()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(this, BackPressHandler(this, BackPressHandler.TYPE_SETTINGS))
    }
}
