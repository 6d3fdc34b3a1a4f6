/*
 * Draws one animated NavigationBarItem for each (route, label, icon) triple inside a row scope. A
 * tab is selected when its route equals selected, and that one flag drives every animation: icon
 * scale, pill width and colour, icon and label tint, label weight and a small dot under the pill.
 * A click reports the tab's route through onSelect, and the caller passes back the new selected
 * value. The built-in Material indicator is made transparent, so the custom pill is the only
 * highlight shown.
 */
package com.dalnolia.app

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * If selected matches no route, no tab is highlighted; if two triples share a route, both light up
 * together and their animation labels collide.
 */
internal class FxBottomBarTabs(
    private val tabs: List<Triple<String, String, ImageVector>>,
    private val selected: String,
    private val onSelect: (String) -> Unit,
) {
    /**
     * As a member extension this needs two receivers, the FxBottomBarTabs instance and a RowScope,
     * so callers must bring the instance into scope (for example with with()) inside a row such as
     * a NavigationBar content lambda, which NavigationBarItem requires.
     */
    @Composable
    operator fun RowScope.invoke() {
        // No key() is used, so each tab's animation state is tied to its position in the list;
        // reordering tabs moves that state to a different route.
        tabs.forEach { (route, label, icon) ->
                val isSelected = selected == route
                // A damping ratio below 1 lets the spring overshoot, so the selected icon briefly
                // grows past 1.13 (about 26dp from 23dp) before settling.
                val iconScale by animateFloatAsState(
                    targetValue = if (isSelected) 1.13f else 1f,
                    animationSpec = spring(dampingRatio = 0.58f, stiffness = 380f),
                    label = "nav_icon_scale_$route"
                )
                // The pill widens from 42dp to 58dp on selection, while its height stays fixed at
                // 32dp.
                val indicatorWidth by animateDpAsState(
                    targetValue = if (isSelected) 58.dp else 42.dp,
                    animationSpec = spring(dampingRatio = 0.78f, stiffness = 500f),
                    label = "nav_pill_width_$route"
                )
                // Fading to transparent hides the pill on unselected tabs even though its 42dp box
                // still takes up layout space.
                val indicatorColor by animateColorAsState(
                    targetValue = if (isSelected) Pale else Color.Transparent,
                    animationSpec = tween(durationMillis = 240),
                    label = "nav_pill_color_$route"
                )
                // Icon and label tints below share target colours and timing but are kept as
                // separate animated states.
                val iconColor by animateColorAsState(
                    targetValue = if (isSelected) Green else Color(0xFF7C8580),
                    animationSpec = tween(durationMillis = 220),
                    label = "nav_icon_tint_$route"
                )
                val textColor by animateColorAsState(
                    targetValue = if (isSelected) Green else Color(0xFF7C8580),
                    animationSpec = tween(durationMillis = 220),
                    label = "nav_label_tint_$route"
                )
                // Tapping the tab that is already selected does nothing
                val onSelectTab = remember(isSelected, onSelect, route) { { if (!isSelected) onSelect(route) } }

                // The explicit tint and text colour in the slots set what is shown, and the
                // transparent indicatorColor switches off Material's own pill.
                NavigationBarItem(
                    selected = isSelected,
                    onClick = onSelectTab,
                    icon = {
                        Column(verticalArrangement = Arrangement.spacedBy(2.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                            // The custom pill: animated width and colour, with the icon centred in
                            // it.
                            Box(
                                modifier = Modifier
                                    .width(indicatorWidth)
                                    .height(32.dp)
                                    .background(indicatorColor, RoundedCornerShape(18.dp)),
                                contentAlignment = Alignment.Center
                            ) {
                                // scale() draws the icon larger without changing its 23dp layout
                                // size, so the growth never shifts neighbouring content.
                                Icon(
                                    icon,
                                    contentDescription = label,
                                    modifier = Modifier.size(23.dp).scale(iconScale),
                                    tint = iconColor
                                )
                            }
                            // When hidden, the dot is removed from the Column along with its 2dp
                            // spacing, so a selected tab's icon column is 38dp tall (32 + 2 + 4)
                            // against 32dp for the others; no size animation is set, so this
                            // height change happens without a transition.
                            androidx.compose.animation.AnimatedVisibility(
                                visible = isSelected,
                                enter = fadeIn(animationSpec = tween(180)) + scaleIn(
                                    animationSpec = spring(dampingRatio = 0.65f, stiffness = 500f),
                                    initialScale = .5f
                                ),
                                exit = fadeOut(animationSpec = tween(120)) + scaleOut(targetScale = .5f)
                            ) {
                                // A 4dp Green circle marks the selected tab under its pill.
                                Box(Modifier.size(4.dp).background(Green, CircleShape))
                            }
                        }
                    },
                    label = {
                        Text(
                            label,
                            color = textColor,
                            fontSize = 10.sp,
                            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                            maxLines = 1
                        )
                    },
                    alwaysShowLabel = true,
                    colors = NavigationBarItemDefaults.colors(
                        selectedIconColor = Green,
                        selectedTextColor = Green,
                        indicatorColor = Color.Transparent,
                        unselectedIconColor = Color(0xFF7C8580),
                        unselectedTextColor = Color(0xFF7C8580)
                    )
                )
        }
    }
}
