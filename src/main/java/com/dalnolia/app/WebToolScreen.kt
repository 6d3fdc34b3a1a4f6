/*
 * Hosts a web page inside a Compose screen: a header row with a back button and a title, then a
 * WebView filling the remaining height. WebToolScreen only lays out this frame, and FxWebPage
 * creates the view and starts the load.
 */
package com.dalnolia.app

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.viewinterop.AndroidView

@Composable
fun WebToolScreen(title: String?, url: String, onBack: () -> Unit) {
    Column(Modifier.fillMaxSize().background(Color.White)) {
        Row(Modifier.fillMaxWidth().statusBarsPadding(), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Green)
            }
            // With no title the address itself is shown, cut to one line with an ellipsis.
            Text(title ?: url, color = Green, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        // weight(1f) gives the page all the height left under the header row.
        FxWebPage(url, Modifier.weight(1f).fillMaxWidth())
    }
}

/** A WebView with JavaScript on that shows url. */
@SuppressLint("SetJavaScriptEnabled")
@Composable
internal fun FxWebPage(url: String, modifier: Modifier = Modifier) {
    // The factory builds the WebView once and there is no update block, so a later change to url
    // does not reload the page.
    AndroidView(
        factory = { context ->
            WebView(context).apply {
                settings.javaScriptEnabled = true
                // DOM storage is enabled so pages that keep data in localStorage work.
                settings.domStorageEnabled = true
                // Setting a plain WebViewClient keeps link navigation inside this WebView instead
                // of handing it to an external browser.
                webViewClient = WebViewClient()
                loadUrl(url)
            }
        },
        modifier = modifier
    )
}
