package com.dalnolia.app

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Same fields as FxTool, but private, so usable only within this file.
 */
private data class MoreLink(
    val title: String,
    val subtitle: String,
    val url: String,
    val icon: ImageVector,
)
