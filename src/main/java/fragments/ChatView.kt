/*
 * WebView whose onBackPressed steps back in page history when possible and otherwise does nothing.
 */
package fragments

import android.content.Context
import android.webkit.WebView

class ChatView(context: Context) : WebView(context) {
    fun onBackPressed() {
        if (canGoBack()) goBack()
    }
}
