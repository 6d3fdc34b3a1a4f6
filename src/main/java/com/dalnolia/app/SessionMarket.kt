/*
 * Holds one trading session's display data: opening and closing time, detail text, color and
 * activity level.
 */
package com.dalnolia.app

import androidx.compose.ui.graphics.Color

internal data class SessionMarket(
    val flag: String,
    val name: String,
    val zone: String,
    val openHour: Int,
    val openMinute: Int,
    val closeHour: Int,
    val closeMinute: Int,
    val detail: String,
    val color: Color,
    val activity: Float,
)
