/*
 * Fragment that only registers a backstack-type back handler, bound to its own lifecycle through
 * the dispatcher.
 */
package fragments

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.provider.BackPressHandler

class BackStackFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(this, BackPressHandler(this, BackPressHandler.TYPE_BACKSTACK))
    }
}
