/*
 * Hosts the app's main tabbed shell: a floating, rounded bottom bar above a body that shows one
 * screen at a time. A single saved tab value drives both which bar item is highlighted and which
 * screen is composed. The bar items and some callbacks inside the child screens all write that
 * value. Navigation that leaves the shell is passed in by the caller and handed unchanged to the
 * child screens that trigger it.
 */
package com.renlezo.presentation.ui.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.renlezo.presentation.ui.dashboard.AccountScreen
import com.renlezo.presentation.ui.dashboard.DashboardScreen
import com.renlezo.presentation.ui.library.LibraryScreen
import com.renlezo.presentation.ui.plaza.PlazaPlaceholderScreen
import com.renlezo.presentation.ui.theme.MeechoColors
import com.renlezo.presentation.viewmodel.AppUpdateViewModel

/**
 * The study, review and card callbacks and onNavigateToStats go only to the dashboard,
 * onNavigateToStore only to the library, and onNavigateToHelp and onLogout only to the account
 * screen; updateViewModel is forwarded, not read here.
 */
@Composable
fun MainTabsScreen(
    onNavigateToStudy: (bookId: Int, bookName: String, officialProductId: String, unitId: Long) -> Unit,
    onNavigateToReview: (bookId: Int, bookName: String, officialProductId: String, unitId: Long) -> Unit,
    onNavigateToQuickBrush: (bookId: Int, bookName: String, unitId: Long) -> Unit,
    onNavigateToCardStudy: (bookId: Int, bookName: String, isReviewMode: Boolean) -> Unit,
    onNavigateToCardQuickBrush: (bookId: Int, bookName: String) -> Unit,
    onNavigateToStore: () -> Unit,
    onNavigateToHelp: () -> Unit,
    onLogout: () -> Unit,
    updateViewModel: AppUpdateViewModel,
    onNavigateToStats: () -> Unit,
) {
    // The tab opens on Study, and rememberSaveable keeps the chosen tab through configuration
    // changes and saved-state restore. Enum values can be stored in the saved state bundle.
    var tab by rememberSaveable { mutableStateOf(MainTab.Study) }

    // The transparent container lets whatever sits behind this screen show through. The content's
    // padding comes from the bar's measured height, so the body is not drawn under the bar.
    Scaffold(
        bottomBar = {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp, vertical = 8.dp)
                    .height(64.dp)
                    .shadow(
                        elevation = 12.dp,
                        shape = RoundedCornerShape(24.dp),
                        clip = false,
                        ambientColor = MeechoColors.SoftShadow,
                        spotColor = MeechoColors.SoftShadow,
                    ),
                shape = RoundedCornerShape(24.dp),
                color = MeechoColors.GlassStrong,
            ) {
                // The bar is transparent with no tonal elevation, so the Surface's glass colour,
                // rounded shape and unclipped shadow stay visible. It fills the 64dp pill, which
                // already has 14dp side and 8dp vertical insets.
                NavigationBar(
                    containerColor = Color.Transparent,
                    tonalElevation = 0.dp,
                    modifier = Modifier.fillMaxSize(),
                ) {
                    // One item per enum entry, in declaration order. Tapping an item only writes
                    // tab, which recomposes both the highlight and the body; tapping the current
                    // tab changes nothing.
                    MainTab.entries.forEach { item ->
                        NavigationBarItem(
                            selected = tab == item,
                            onClick = { tab = item },
                            alwaysShowLabel = true,
                            colors = NavigationBarItemDefaults.colors(
                                selectedIconColor = MeechoColors.TealDeep,
                                selectedTextColor = MeechoColors.TealDeep,
                                indicatorColor = MeechoColors.TealDeep.copy(alpha = 0.10f),
                                unselectedIconColor = MeechoColors.Ink45,
                                unselectedTextColor = MeechoColors.Ink45,
                            ),
                            icon = {
                                Icon(
                                    imageVector = item.icon,
                                    contentDescription = item.label,
                                )
                            },
                            label = { Text(item.label) },
                        )
                    }
                }
            }
        },
        containerColor = Color.Transparent,
    ) { padding ->
        Box(modifier = Modifier.padding(padding), contentAlignment = Alignment.TopStart) {
            // Only the selected screen is in composition, so state a screen keeps with plain
            // remember is dropped once its tab is left.
            when (tab) {
                // The dashboard can switch tabs itself: its library and account shortcuts write
                // tab, while stats and the study flows leave through the caller's callbacks.
                MainTab.Study -> DashboardScreen(
                    onNavigateToStudy = onNavigateToStudy,
                    onNavigateToReview = onNavigateToReview,
                    onNavigateToQuickBrush = onNavigateToQuickBrush,
                    onNavigateToCardStudy = onNavigateToCardStudy,
                    onNavigateToCardQuickBrush = onNavigateToCardQuickBrush,
                    onOpenLibrary = { tab = MainTab.Library },
                    onOpenAccount = { tab = MainTab.Me },
                    onOpenStats = onNavigateToStats,
                )
                // This tab gets no callbacks, so nothing on it can change the tab or navigate
                // away.
                MainTab.Plaza -> PlazaPlaceholderScreen()
                // Arguments: back action, store action, back-button flag
                MainTab.Library -> LibraryScreen(
                    { tab = MainTab.Study },
                    onNavigateToStore,
                    false,
                )
                // Arguments: back action, help action, logout action, back-button flag
                MainTab.Me -> AccountScreen(
                    { tab = MainTab.Study },
                    onNavigateToHelp,
                    onLogout,
                    false,
                    // The activity's update model, so a manual check opens AppNavigation's dialog.
                    updateViewModel = updateViewModel,
                )
            }
        }
    }
}
