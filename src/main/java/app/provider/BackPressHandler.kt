/*
 * Turns a system back press into the behaviour a given screen needs, choosing among ten named
 * cases plus a fallback by the integer type and casting target to the class that case expects. The
 * callback is created enabled, so once registered with a back dispatcher it takes every back press
 * until disabled. The branches end in a few outcomes: closing the task's activities with
 * finishAffinity, finishing only the host activity, removing the fragment through HomeActivity,
 * popping the fragment back stack, or calling the target's own back method. Most branches wrap
 * their work in a try that prints and swallows any exception.
 */
package app.provider

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import app.freebundlegh.android.ui.activities.HomeActivity
import fragments.ActionFragment
import fragments.ActivityFragment
import fragments.BackStackFragment
import fragments.ChatFragment
import fragments.FinishFragment
import fragments.FinishableFragment
import fragments.NavigableFragment
import fragments.SettingsFragment
import fragments.StatefulFragment

/**
 * Handles a back press on behalf of [target]; [type] selects how the target is treated.
 */
class BackPressHandler(
    val target: Any,
    val type: Int
) : OnBackPressedCallback(true) {
    /**
     * The type must match the class of target; a mismatched pair throws ClassCastException at the
     * cast.
     */
    override fun handleOnBackPressed() {
        when (type) {
            TYPE_NAVIGATOR -> {
                (target as BackNavigator).navigateBack()
            }

            TYPE_CHAT -> {
                val fragment = target as ChatFragment
                try {
                    // The chat view sees the press first in both outcomes; a null chatView is
                    // skipped.
                    fragment.chatView?.onBackPressed()
                    // With closeOnBack false the user is sent to tab 0 and this fragment is
                    // removed; with it true the press is handed to HomeActivity's own back
                    // handling.
                    if (!fragment.closeOnBack) {
                        (fragment.requireActivity() as HomeActivity).selectTab(0)
                        (fragment.requireActivity() as HomeActivity).removeFragment(fragment)
                    } else {
                        (fragment.requireActivity() as HomeActivity).handleBackPress()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            TYPE_ACTIVITY -> {
                val fragment = target as ActivityFragment
                try {
                    // finishAffinity closes the host activity and the activities below it in the
                    // task that share its affinity, so back leaves the app's stack instead of
                    // returning to an earlier screen.
                    fragment.requireActivity().finishAffinity()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            TYPE_FINISHABLE -> {
                val fragment = target as FinishableFragment
                try {
                    // Same exit as the activity case, for a different fragment class.
                    fragment.requireActivity().finishAffinity()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            TYPE_FINISH -> {
                val fragment = target as FinishFragment
                try {
                    // finish closes only the host activity, so any earlier activity in the task is
                    // shown again.
                    fragment.requireActivity().finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            TYPE_SETTINGS -> {
                val fragment = target as SettingsFragment
                try {
                    // With exitOnBack set, an added fragment closes its own screen and only a
                    // fragment that is not added exits the task.
                    if (fragment.exitOnBack) {
                        if (fragment.isAdded) {
                            fragment.closeScreen()
                        } else {
                            fragment.requireActivity().finishAffinity()
                        }
                    } else {
                        // Only stay in the app when guest browsing is allowed
                        if (fragment.requireActivity() is HomeActivity && (fragment.settingsResponse?.general1?.login_settings?.guest_browsing_allowed_bool ?: 0) == 1) {
                            // A true result from handleBackNavigation means the fragment consumed
                            // the press, so it stays; false removes it.
                            if (!fragment.handleBackNavigation()) {
                                (fragment.requireActivity() as HomeActivity).removeFragment(fragment)
                            }
                        } else {
                            // Reached when the host is not HomeActivity or the flag is not 1,
                            // including a null settingsResponse or missing field, which the elvis
                            // turns into 0.
                            fragment.requireActivity().finishAffinity()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Here target is the activity itself, not a fragment, and its cast sits inside the
            // try.
            TYPE_HOME -> {
                try {
                    (target as HomeActivity).handleBackPress()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            TYPE_BACKSTACK -> {
                val fragment: Fragment = (target as BackStackFragment)
                try {
                    // Inside HomeActivity the fragment is removed through the activity; any other
                    // host pops the top back-stack entry instead.
                    if (fragment.requireActivity() is HomeActivity) {
                        (fragment.requireActivity() as HomeActivity).removeFragment(fragment)
                    } else {
                        fragment.requireActivity().supportFragmentManager.popBackStack()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            TYPE_NAVIGABLE -> {
                val fragment: Fragment = (target as NavigableFragment)
                try {
                    // Same as the back-stack case, except HomeActivity refreshes its home state
                    // before the fragment is removed.
                    if (fragment.requireActivity() is HomeActivity) {
                        (fragment.requireActivity() as HomeActivity).refreshHomeState()
                        (fragment.requireActivity() as HomeActivity).removeFragment(fragment)
                    } else {
                        fragment.requireActivity().supportFragmentManager.popBackStack()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            TYPE_ACTION -> {
                val fragment = (target as ActionFragment)
                // Until the fragment reports ready, back exits the task instead of navigating
                // within it.
                if (fragment.ready) {
                    fragment.navigateBack()
                } else {
                    try {
                        fragment.requireActivity().finishAffinity()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            else -> {
                (target as StatefulFragment).onBackNavigation()
            }
        }
    }

    /**
     * Values are unique but not in order; any type outside 0 to 9 reaches the else branch and
     * needs a StatefulFragment target.
     */
    companion object {
        const val TYPE_NAVIGATOR: Int = 0
        const val TYPE_HOME: Int = 1
        const val TYPE_CHAT: Int = 3
        const val TYPE_SETTINGS: Int = 8
        const val TYPE_ACTIVITY: Int = 2
        const val TYPE_FINISHABLE: Int = 7
        const val TYPE_BACKSTACK: Int = 5
        const val TYPE_NAVIGABLE: Int = 6
        const val TYPE_FINISH: Int = 4
        const val TYPE_ACTION: Int = 9
    }
}
