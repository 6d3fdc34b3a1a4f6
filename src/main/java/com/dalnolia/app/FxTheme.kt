package com.dalnolia.app

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val Green = Color(0xFF0B7A43)
val Pale = Color(0xFFDDF2E5)
val PageBg = Color(0xFFF4F7F5)
val ErrorRed = Color(0xFFC62828)
val MutedText = Color(0xFF4A524E)

@Composable
fun FxTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = Green,
            secondaryContainer = Pale,
            background = PageBg,
            surface = Color.White
        ),
        content = content
    )
}
