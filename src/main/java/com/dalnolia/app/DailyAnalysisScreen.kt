package com.dalnolia.app

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The market-analysis page that the analysis tab opens, shown inside the tab. */
@Composable
fun DailyAnalysisScreen() {
    FxWebPage("https://forex-news.example/category/market-analysis/", Modifier.fillMaxSize())
}
