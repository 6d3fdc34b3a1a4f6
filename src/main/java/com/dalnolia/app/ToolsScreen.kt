/*
 * Lists a fixed set of web-based trading tools as tappable cards under a heading. The chosen tool
 * is reported to the caller through onOpen, and this screen does no navigation itself.
 */
package com.dalnolia.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Calculate
import androidx.compose.material.icons.filled.CurrencyExchange
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Straighten
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * List order is display order. Each entry holds a title, a subtitle, the address the tool opens
 * and an icon. The tests find tools by title, so renaming one means changing the tests too.
 */
private val fxTools = listOf(
    FxTool("Economic Calendar", "High-impact events of the week", "https://forex-tools.example/economic-calendar", Icons.Default.DateRange),
    FxTool("Pip Calculator", "Value of a pip for any lot size", "https://forex-tools.example/pip-calculator", Icons.Default.Calculate),
    FxTool("Position Size Calculator", "Lot size from risk and stop loss", "https://forex-tools.example/position-size", Icons.Default.Straighten),
    FxTool("Currency Converter", "Live cross rates", "https://forex-tools.example/currency-converter", Icons.Default.CurrencyExchange),
)

@Composable
fun ToolsScreen(onOpen: (FxTool) -> Unit) {
    // Lazy, so only visible cards are composed; the heading is its own item and scrolls with the
    // list.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        item { Text("Trading Tools", color = Green, fontSize = 22.sp, fontWeight = FontWeight.Bold) }
        // Passes the whole FxTool, so the caller gets the title and the address together.
        items(fxTools) { tool ->
            FxLinkCard(tool.title, tool.subtitle, tool.icon) { onOpen(tool) }
        }
    }
}
