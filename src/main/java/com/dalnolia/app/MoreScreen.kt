package com.dalnolia.app

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Article
import androidx.compose.material.icons.automirrored.filled.HelpOutline
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.School
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private val moreLinks = listOf(
    MoreLink("Forex News", "Latest market headlines", "https://forex-news.example/", Icons.AutoMirrored.Filled.Article),
    MoreLink("Trading Academy", "Lessons for every level", "https://forex-academy.example/", Icons.Default.School),
    MoreLink("Help & Support", "Questions and contact", "https://support.dalnolia.example/", Icons.AutoMirrored.Filled.HelpOutline),
    MoreLink("Privacy Policy", "How your data is used", "https://dalnolia.example/privacy", Icons.Default.Lock),
)

@Composable
fun MoreScreen(
    name: String,
    email: String,
    onProfile: () -> Unit,
    onOpenLink: (String, String) -> Unit,
    onSignOut: () -> Unit,
) {
    val context = LocalContext.current
    val categories = remember {
        mutableStateMapOf<String, Boolean>().apply {
            OneSignalManager.defaultCategories.forEach { put(it, OneSignalManager.isCategoryEnabled(context, it)) }
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Card(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onProfile),
            colors = CardDefaults.cardColors(containerColor = Pale)
        ) {
            Column(Modifier.padding(16.dp)) {
                Text(name, color = Green, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                if (email.isNotBlank()) Text(email, fontSize = 13.sp)
                Text("View profile", color = Green, fontSize = 13.sp)
            }
        }

        moreLinks.forEach { link ->
            FxLinkCard(link.title, link.subtitle, link.icon) { onOpenLink(link.title, link.url) }
        }

        Text("Notifications", color = Green, fontWeight = FontWeight.Bold)
        OneSignalManager.defaultCategories.forEach { category ->
            val enabled = categories[category] ?: true
            Row(
                modifier = Modifier.fillMaxWidth().toggleable(enabled, role = Role.Switch) {
                    OneSignalManager.setCategoryEnabled(context, category, it)
                    categories[category] = it
                },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    category.split('_').joinToString(" ").replaceFirstChar { it.uppercase() },
                    modifier = Modifier.weight(1f)
                )
                Switch(
                    checked = enabled,
                    onCheckedChange = null,
                    colors = SwitchDefaults.colors(checkedTrackColor = Green)
                )
            }
        }

        AppUpdateSection()

        Button(
            onClick = onSignOut,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = ErrorRed)
        ) { Text("Sign Out") }
    }
}
