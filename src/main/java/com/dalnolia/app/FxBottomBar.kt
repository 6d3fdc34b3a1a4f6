package com.dalnolia.app

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Analytics
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.NavigationBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val bottomTabs = listOf(
    Triple("home", "Home", Icons.Default.Home),
    Triple("tools", "Tools", Icons.Default.Build),
    Triple("sessions", "Sessions", Icons.Default.Schedule),
    Triple("analysis", "Analysis", Icons.Default.Analytics),
    Triple("more", "More", Icons.Default.Menu),
)

@Composable
internal fun FxBottomBar(selected: String, onSelect: (String) -> Unit) {
    NavigationBar(containerColor = Color.White) {
        with(FxBottomBarTabs(bottomTabs, selected, onSelect)) { invoke() }
    }
}
