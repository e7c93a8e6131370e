/*
 * Robolectric tests that launch the manifest's launcher activity as HomeActivity and answer its
 * fetches from a local HTTP server. They check the back-press outcome for each screen type, the
 * repository's save-only-on-success rule, single database creation across threads, and
 * ObserverAdapter equality. The helpers idle the main looper after each step, because LiveData
 * delivery and fragment commits run there.
 */
package app.freebundlegh.android.ui.activities

import android.app.Activity
import android.content.pm.PackageManager.GET_META_DATA
import android.os.Looper.getMainLooper
import androidx.fragment.app.*
import androidx.lifecycle.*
import app.freebundlegh.android.base.AppDatabase
import app.freebundlegh.android.dao.ResponseCallback
import app.freebundlegh.android.network.Resource
import app.freebundlegh.android.network.SettingsResponse
import app.network.fetch.*
import app.provider.*
import com.sun.net.httpserver.HttpServer
import fragments.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.*
import java.util.concurrent.CyclicBarrier

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private val app = getApplication()
    /**
     * Fully populated settings with the innermost flag set to 1, in contrast to a SettingsFragment
     * with no settings.
     */
    private val guest = SettingsResponse(SettingsResponse.General1(SettingsResponse.LoginSettings(1)))

    /**
     * Answers every path on the loopback address with the given status and body; port 0 lets the
     * system choose a free port, which is read back from server.address.
     */
    private fun serve(port: Int, status: Int, body: String) = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/") { it.sendResponseHeaders(status, body.length.toLong()); it.responseBody.use { out -> out.write(body.toByteArray()) } }
        start()
    }

    /**
     * Runs every task queued on the paused main looper, such as fragment commits and posted
     * LiveData values.
     */
    private fun idle() = shadowOf(getMainLooper()).idle()

    private fun <T> await(liveData: LiveData<T>): T? {
        // Polls up to 1000 times, sleeping 10 ms and idling while the value is null, so it waits
        // about 10 s before returning null.
        repeat(1000) { if (liveData.value == null) Thread.sleep(10).also { idle() } }
        return liveData.value
    }

    /**
     * Reads the stored body for a key straight from SQLite and returns null when no row matches;
     * AppDatabase.instance must already be set.
     */
    private fun saved(key: String) = AppDatabase.instance!!.openHelper.readableDatabase
        .query("SELECT data FROM ResourceEntity WHERE `key` = ?", arrayOf(key)).use { if (it.moveToFirst()) it.getString(0) else null }

    /**
     * Clears the shared field before asking the provider, so each call starts from an empty slot.
     */
    private fun database() = DatabaseProvider().also { AppDatabase.instance = null }.provideDatabase(app)

    private fun launch(): HomeActivity {
        database()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup drives the activity through create, start and resume; the cast fails if the
        // launcher activity is not HomeActivity.
        return buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get() as HomeActivity
    }

    /** Adds the screen on the back stack (with a child entry if asked), then presses back. */
    private fun <F : Fragment> press(fragment: F, activity: FragmentActivity = launch(), child: Boolean = false): F {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, null).addToBackStack(null).commit()
        idle()
        if (child) fragment.childFragmentManager.beginTransaction().add(Fragment(), null).addToBackStack(null).commit()
        idle()
        // Dispatches back as the system would, reaching the newest enabled callback first, which
        // here is the fragment's handler.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        return fragment
    }

    @Test
    fun startSavesTheHomeResource() {
        // Serves 200 "home" on the port of the home_url URL, so the start-up fetch succeeds and
        // stores its body under "home".
        val server = serve(URL(app.packageManager.getApplicationInfo(app.packageName, GET_META_DATA).metaData.getString("home_url")).port, 200, "home")
        assertEquals(Resource.Success("home"), await(launch().viewModel.resourceLiveData))
        assertEquals("home", saved("home"))
        server.stop(0)
    }

    @Test
    fun startWithoutServerShowsTheError() {
        // With no server listening, the connection fails, so the Error message must equal the
        // latest toast text.
        assertEquals((await(launch().viewModel.resourceLiveData) as Resource.Error).message, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backGoesToTabZeroThenFinishes() {
        // From tab 2, the first back resets to tab 0 without finishing, and the second back
        // finishes.
        val activity = launch().apply { selectTab(2) }
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.selectedTab == 0 && !activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun navigatorReadyActionAndGuestSettingsStepBackInside() {
        for (fragment in listOf(BackNavigator(), ActionFragment().apply { ready = true }, SettingsFragment().apply { settingsResponse = guest })) {
            // Each screen gets a fresh activity and one child entry; back must pop only that entry
            // and leave the screen added.
            press(fragment, child = true)
            assertTrue(fragment.isAdded && fragment.childFragmentManager.backStackEntryCount == 0 && !fragment.requireActivity().isFinishing)
        }
    }

    @Test
    fun unreadyActionActivityFinishableFinishAndSettingsWithoutGuestsEndTheActivity() {
        for (fragment in listOf(ActionFragment(), ActivityFragment(), FinishableFragment(), FinishFragment(), SettingsFragment())) {
            // Without ready or settings state, a single back press must finish the activity for
            // each of these screens.
            assertTrue(press(fragment).requireActivity().isFinishing)
        }
    }

    @Test
    fun backStackAndSettingsAreRemovedFromHome() {
        for (fragment in listOf(BackStackFragment(), SettingsFragment().apply { exitOnBack = true }, SettingsFragment().apply { settingsResponse = guest })) {
            // For these screens, back must remove the screen itself rather than finish the
            // activity.
            assertFalse(press(fragment).isAdded)
        }
    }

    @Test
    fun navigableRefreshesHomeThenIsRemoved() {
        val activity = launch()
        val liveData = activity.viewModel.resourceLiveData
        await(liveData)
        // Clearing the value after the start-up fetch means a later non-null value proves the back
        // press started a new fetch.
        liveData.value = null
        assertFalse(press(NavigableFragment(), activity).isAdded)
        assertNotNull(await(liveData))
    }

    @Test
    fun backStackNavigableAndStatefulPopTheBackStackElsewhere() {
        for (fragment in listOf(BackStackFragment(), NavigableFragment(), StatefulFragment())) {
            // A plain FragmentActivity checks that back pops the entry press added, leaving an
            // empty stack.
            val other = buildActivity(FragmentActivity::class.java).setup().get()
            press(fragment, other)
            assertEquals(0, other.supportFragmentManager.backStackEntryCount)
        }
    }

    @Test
    fun chatGoesToTabZeroOrLeavesItToHome() {
        val activity = launch().apply { selectTab(2) }
        // From tab 2, back removes the chat screen and resets the tab; with closeOnBack, the
        // screen stays and the activity finishes.
        assertFalse(press(ChatFragment(), activity).isAdded)
        assertEquals(0, activity.selectedTab)
        val closing = press(ChatFragment().apply { closeOnBack = true })
        assertTrue(closing.isAdded && closing.requireActivity().isFinishing)
    }

    @Test
    fun fetchRunsOnSuccessBeforePublishingAndSavesOnlySuccess() {
        // A 200 reply must publish Success and store the body; a 404 must publish Error("HTTP
        // 404") and store nothing.
        for ((status, expected) in listOf(200 to Resource.Success("body"), 404 to Resource.Error("HTTP 404"))) {
            val server = serve(0, status, "body")
            val model = AdminViewModel(ResourceRepository(database().resourceDao()))
            // This sentinel survives only if onSuccess never runs; for 200 it becomes null,
            // showing that onSuccess ran before publishing.
            var atSuccess: Resource? = Resource.Error("not run")
            model.fetch("http://127.0.0.1:${server.address.port}/", "key$status") { atSuccess = model.resourceLiveData.value }
            assertEquals(expected, await(model.resourceLiveData))
            assertEquals(if (status == 200) null else Resource.Error("not run"), atSuccess)
            assertEquals(if (status == 200) "body" else null, saved("key$status"))
            server.stop(0)
        }
    }

    @Test
    fun databaseProviderBuildsOneDatabaseAcrossThreads() {
        AppDatabase.instance = null
        val databases = arrayOfNulls<AppDatabase>(2)
        val barrier = CyclicBarrier(2)
        // The barrier releases both threads together, so their provideDatabase calls race and must
        // still return one instance.
        List(2) { i -> Thread { barrier.await(); databases[i] = DatabaseProvider().provideDatabase(app) }.apply { start() } }.forEach(Thread::join)
        assertSame(databases[0], databases[1])
        assertEquals("local-database", databases[0]!!.openHelper.databaseName)
    }

    @Test
    fun observerAdapterHandsOnValuesAndIsEqualAroundOneCallback() {
        val seen = mutableListOf<Any?>()
        val callbacks = mapOf(1 to ResponseCallback { seen.add(it) }, 5 to ResultCallback { seen.add(it) }, 7 to ValueCallback { seen.add(it) }, 0 to ObserverCallback { seen.add(it) })
        for ((type, function) in callbacks) {
            val liveData = MutableLiveData<Any?>()
            liveData.observeForever(ObserverAdapter(function, type))
            liveData.value = type
            // Removal with a new adapter works only if it equals the registered one, so the later
            // null never reaches seen.
            liveData.removeObserver(ObserverAdapter(function, type))
            liveData.value = null
        }
        assertEquals(listOf(1, 5, 7, 0), seen)
        // Eight adapters built from four callback-and-type pairs collapse to four, so equality and
        // hashing follow the pair.
        assertEquals(4, (callbacks.entries + callbacks.entries).map { ObserverAdapter(it.value, it.key) }.toSet().size)
    }
}
