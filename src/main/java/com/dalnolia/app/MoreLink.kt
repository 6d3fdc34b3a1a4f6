package com.dalnolia.app

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Same fields as FxTool, for the links that the More screen lists.
 */
internal data class MoreLink(
    val title: String,
    val subtitle: String,
    val url: String,
    val icon: ImageVector,
)
