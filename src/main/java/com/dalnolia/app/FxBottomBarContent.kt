/*
 * Draws the bottom bar for the selected tab and writes each pick back into the shared tab, page,
 * title and URL states.
 */
package com.dalnolia.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class FxBottomBarContent(
    private val selectedTab: MutableState<String>,
    private val page: MutableState<String>,
    private val selectedTitle: MutableState<String?>,
    private val selectedUrl: MutableState<String?>
) {
    @Composable
    operator fun invoke() {
        FxBottomBar(selectedTab.value) { tab ->
            selectedTab.value = tab
            // Any tab pick resets page to "home", so a deeper page is left behind.
            page.value = "home"
            // Only "analysis" presets title and URL; other tabs keep whatever values were there
            // before.
            if (tab == "analysis") {
                selectedTitle.value = "Market Analysis"
                selectedUrl.value = "https://forex-news.example/category/market-analysis/"
            }
        }
    }
}
