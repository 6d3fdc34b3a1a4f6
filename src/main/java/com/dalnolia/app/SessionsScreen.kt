/*
 * Shows a live forex session dashboard that redraws once a second from a single timestamp. One
 * ZonedDateTime held in state feeds every calculation on the screen, so the global card, each
 * session's status and countdown, and the world clocks all agree on the same instant. The tick
 * loop only replaces that timestamp. The open/closed rules and countdown targets come from
 * globalMarketState, isSessionOpen and nextSessionChange, and formatCountdown turns each target
 * into text.
 */
package com.dalnolia.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.delay

/**
 * EEE gives an abbreviated day name in the default locale, so day names follow the device
 * language; the hours use the 24-hour clock and include seconds.
 */
private val clockFormat = DateTimeFormatter.ofPattern("EEE HH:mm:ss")

@Composable
fun SessionsScreen() {
    // Captured in the system default zone, and every other zone on the screen is derived from this
    // same instant.
    var now by remember { mutableStateOf(ZonedDateTime.now()) }
    // Keyed on Unit, so the loop starts once when the screen enters composition and is cancelled
    // when it leaves, without restarting on recomposition.
    LaunchedEffect(Unit) {
        while (true) {
            // The time is read fresh after each delay, so scheduling lag can only delay a redraw
            // and never makes the shown time wrong.
            delay(1000)
            now = ZonedDateTime.now()
        }
    }
    // Recomputed on every recomposition, which each tick triggers by replacing now.
    val global = globalMarketState(now)

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text("Market Sessions", color = Green, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        // The card colour and the headline switch on the same isOpen flag.
        Card(colors = CardDefaults.cardColors(containerColor = if (global.isOpen) Pale else Color(0xFFFBE3E3))) {
            Column(Modifier.fillMaxWidth().padding(16.dp)) {
                Text(
                    if (global.isOpen) "Forex market is open" else "Forex market is closed",
                    fontWeight = FontWeight.Bold
                )
                // For example, on a Wednesday at noon New York time the tests expect the daily
                // target to be 17:00 that day and the weekly target to be Friday 17:00. On a
                // Saturday both targets point at Sunday 17:00.
                Text("${global.dailyTitle}: ${global.dailyCountdownTitle} ${formatCountdown(now, global.dailyTarget)}")
                Text("${global.weeklyTitle}: ${global.weeklyCountdownTitle} ${formatCountdown(now, global.weeklyTarget)}")
            }
        }

        sessionMarkets.forEach { market ->
            val open = isSessionOpen(market, now)
            // Counts down to whichever comes next, the open or the close, and the same text serves
            // both labels below.
            val change = formatCountdown(now, nextSessionChange(market, now))
            Card(colors = CardDefaults.cardColors(containerColor = Color.White)) {
                Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(Modifier.size(10.dp).background(market.color, CircleShape))
                        Text(
                            "  ${market.flag} ${market.name}",
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.weight(1f)
                        )
                        Text(
                            if (open) "OPEN" else "CLOSED",
                            color = if (open) Green else ErrorRed,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    // Shows the hours and minutes exactly as stored on the market; the suffix says
                    // they are local to that market, not to the device.
                    Text(
                        "%02d:%02d - %02d:%02d local".format(market.openHour, market.openMinute, market.closeHour, market.closeMinute),
                        fontSize = 13.sp
                    )
                    Text(if (open) "Closes in $change" else "Opens in $change", fontSize = 13.sp)
                    Text(market.detail, color = MutedText, fontSize = 13.sp)
                    // activity is used directly as the progress fraction, so it is expected to lie
                    // between 0 and 1.
                    LinearProgressIndicator(
                        progress = { market.activity },
                        modifier = Modifier.fillMaxWidth(),
                        color = market.color,
                        trackColor = Pale
                    )
                }
            }
        }

        Text("World Clocks", color = Green, fontWeight = FontWeight.Bold)
        displayZones.forEach { zone ->
            Row(Modifier.fillMaxWidth()) {
                Text("${zone.flag} ${zone.country}", modifier = Modifier.weight(1f))
                // ZoneId.of throws on an unknown id, so every entry in displayZones must hold a
                // valid region id.
                Text(now.withZoneSameInstant(ZoneId.of(zone.zoneId)).format(clockFormat))
            }
        }
    }
}
