package com.dalnolia.app

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Analytics
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun DashboardScreen(
    name: String,
    email: String,
    onTools: () -> Unit,
    onSessions: () -> Unit,
    onAnalysis: () -> Unit,
    onMore: () -> Unit,
    onProfile: () -> Unit,
    onRefresh: () -> Unit,
) {
    // The greeting stays put so that a pull from the top reaches the pull-to-refresh gesture;
    // only the shortcuts scroll.
    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("Hello, $name", color = Green, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        if (email.isNotBlank()) Text(email, color = MutedText, fontSize = 14.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = onProfile) {
                Icon(Icons.Default.Person, contentDescription = null, tint = Green)
                Text("My Profile", color = Green)
            }
            OutlinedButton(onClick = onRefresh) {
                Icon(Icons.Default.Refresh, contentDescription = null, tint = Green)
                Text("Refresh", color = Green)
            }
        }
        Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            FxLinkCard("Trading Tools", "Calculators and calendars", Icons.Default.Build, onTools)
            FxLinkCard("Market Sessions", "Which markets are open now", Icons.Default.Schedule, onSessions)
            FxLinkCard("Daily Analysis", "Today's market analysis", Icons.Default.Analytics, onAnalysis)
            FxLinkCard("More Options", "Links, notifications and updates", Icons.Default.Menu, onMore)
        }
    }
}

/** A white card with an icon, a title and a subtitle; a tap calls onClick. */
@Composable
internal fun FxLinkCard(title: String, subtitle: String, icon: ImageVector, onClick: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, contentDescription = null, tint = Green)
            Spacer(Modifier.width(12.dp))
            Column {
                Text(title, fontWeight = FontWeight.Bold)
                Text(subtitle, color = MutedText, fontSize = 13.sp)
            }
        }
    }
}
