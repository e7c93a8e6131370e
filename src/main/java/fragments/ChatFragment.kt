/*
 * Fragment that shows a ChatView loading the URL from the manifest meta-data key chat_url and
 * registers a chat-type back handler. It keeps the created view in chatView and carries a
 * closeOnBack flag.
 */
package fragments

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.provider.BackPressHandler

class ChatFragment : Fragment() {
    var closeOnBack = false
    var chatView: ChatView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(this, BackPressHandler(this, BackPressHandler.TYPE_CHAT))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val settings = requireContext().packageManager.getApplicationInfo(requireContext().packageName, PackageManager.GET_META_DATA).metaData
        // A missing chat_url meta-data entry makes the !! throw, so view creation fails.
        return ChatView(requireContext()).also { chatView = it }.apply { loadUrl(settings.getString("chat_url")!!) }
    }
}
