/*
 * Immutable value bundling a tool's title, subtitle, URL and Compose vector icon.
 */
package com.dalnolia.app

import androidx.compose.ui.graphics.vector.ImageVector

data class FxTool(
    val title: String,
    val subtitle: String,
    val url: String,
    val icon: ImageVector,
)
