/*
 * Lays out the main app body inside the given padding: a full-size box that listens for a refresh
 * gesture, a column holding an optional progress bar above the current tab's screen, and two
 * floating overlays. The caller owns every state holder, and this composable reads them through
 * delegates and writes tab, page, refreshing and the selected title and URL back from screen
 * callbacks. Changing the tab or bumping the refresh key discards the tab's subtree so it composes
 * fresh. This composable only ever sets refreshing to true and never clears it.
 */
package com.dalnolia.app

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Autorenew
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.google.firebase.auth.FirebaseAuth

@Composable
internal fun FxAppPaddingContent(
    padding: PaddingValues,
    selectedTabState: MutableState<String>,
    refreshingState: MutableState<Boolean>,
    auth: FirebaseAuth,
    refreshKeyState: MutableIntState,
    signedInNameState: MutableState<String>,
    nameState: MutableState<String>,
    signedInEmailState: MutableState<String>,
    pageState: MutableState<String>,
    selectedTitleState: MutableState<String?>,
    selectedUrlState: MutableState<String?>,
    onRefreshGesture: suspend PointerInputScope.() -> Unit,
) {
    // Delegated reads and writes go straight to the caller's holders; only the values changed here
    // are declared var.
    var selectedTab by selectedTabState
    var refreshing by refreshingState
    val refreshKey by refreshKeyState
    val signedInName by signedInNameState
    val name by nameState
    val email by signedInEmailState
    var page by pageState
    var selectedTitle by selectedTitleState
    var selectedUrl by selectedUrlState

    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .pointerInput(selectedTab, refreshing, onRefreshGesture),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            if (refreshing) {
                LinearProgressIndicator(
                    modifier = Modifier.fillMaxWidth(),
                    color = Green,
                    trackColor = Pale
                )
            }
            // weight(1f) gives the tab content all height left below the progress bar, so the bar
            // never pushes content off screen.
            Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                // Tab content is rebuilt whenever the refresh key or the tab changes
                key(refreshKey, selectedTab) {
                    when (selectedTab) {
                        "home" -> {
                            // Signed-in name first, then the entered name, then a default
                            val safeName = signedInName.ifBlank { name.ifBlank { "Fx Trader" } }
                            // The four navigation lambdas switch tabs, the next opens the profile
                            // page, and the last starts a refresh only if one is not already
                            // running, so repeated taps do not re-trigger it.
                            DashboardScreen(safeName, email, { selectedTab = "tools" }, { selectedTab = "sessions" }, { selectedTab = "analysis" }, { selectedTab = "more" }, { page = "profile" }, { if (!refreshing) refreshing = true })
                        }
                        "tools" -> ToolsScreen { selectedTitle = it.title; selectedUrl = it.url }
                        "sessions" -> SessionsScreen()
                        "analysis" -> DailyAnalysisScreen()
                        else -> {
                            val safeName = signedInName.ifBlank { name.ifBlank { "Fx Trader" } }
                            // Sign-out also resets the page to "welcome" and the tab to "home", so
                            // the next session starts on the dashboard.
                            MoreScreen(safeName, email, { page = "profile" }, { title, url -> selectedTitle = title; selectedUrl = url }, { auth.signOut(); page = "welcome"; selectedTab = "home" })
                        }
                    }
                }
            }
        }

        // The refresh badge appears only off the home tab, with no URL selected and the profile
        // page closed; for example, on "tools" with selectedUrl null it shows.
        if (selectedTab != "home" && selectedUrl == null && page != "profile") {
            Surface(
                modifier = Modifier.align(Alignment.TopEnd).padding(top = 8.dp, end = 12.dp),
                shape = CircleShape,
                shadowElevation = 5.dp,
                color = Color.White,
                border = BorderStroke(1.dp, Pale)
            ) {
                Box(modifier = Modifier.padding(10.dp), contentAlignment = Alignment.Center) {
                    Icon(
                        if (refreshing) Icons.Default.Autorenew else Icons.Default.Refresh,
                        contentDescription = if (refreshing) "Refreshing page" else "Auto refresh enabled",
                        tint = Green,
                        modifier = Modifier.size(18.dp)
                    )
                }
            }
        }

        // Declared last in the Box, so the pill draws above both the tab content and the badge.
        if (refreshing) {
            Surface(
                modifier = Modifier.align(Alignment.TopCenter).padding(top = 12.dp),
                shape = RoundedCornerShape(28.dp),
                shadowElevation = 8.dp,
                color = Color.White,
                border = BorderStroke(1.dp, Pale)
            ) {
                Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Icon(Icons.Default.Autorenew, null, modifier = Modifier.size(18.dp), tint = Green)
                    Text("Auto refreshing page...", fontSize = 13.sp, fontWeight = FontWeight.Bold, color = Green)
                }
            }
        }
    }
}
