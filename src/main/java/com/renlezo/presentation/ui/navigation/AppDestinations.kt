package com.renlezo.presentation.ui.navigation

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.renlezo.presentation.ui.auth.LoginScreen
import com.renlezo.presentation.ui.auth.PrivacyPolicyScreen
import com.renlezo.presentation.ui.auth.UserAgreementScreen
import com.renlezo.presentation.ui.dashboard.AccountScreen
import com.renlezo.presentation.ui.dashboard.HelpScreen
import com.renlezo.presentation.ui.library.LibraryScreen
import com.renlezo.presentation.ui.quickbrush.CardQuickBrushScreen
import com.renlezo.presentation.ui.quickbrush.QuickBrushScreen
import com.renlezo.presentation.ui.stats.StatsScreen
import com.renlezo.presentation.ui.store.StoreScreen
import com.renlezo.presentation.ui.study.CardStudyScreen
import com.renlezo.presentation.ui.study.StudyScreen
import com.renlezo.presentation.viewmodel.AppUpdateViewModel
import com.renlezo.presentation.viewmodel.AuthUiState
import com.renlezo.presentation.viewmodel.AuthViewModel

/** The route's unitId for "all units / no unit"; the screens take null for it. */
private const val ALL_UNITS_ID = -1

/** The route's officialProductId for "no official product", as StudyViewModel.initialize reads it. */
private const val NO_OFFICIAL_PRODUCT = "-"

// Names travel in path segments, so they are encoded; Navigation decodes the arguments again.
private fun studyRoute(bookId: Int, bookName: String, officialProductId: String, isReviewMode: Boolean, unitId: Long) =
    "study/$bookId/${Uri.encode(bookName)}/${Uri.encode(officialProductId.ifBlank { NO_OFFICIAL_PRODUCT })}/$isReviewMode/${unitId.toInt()}"

private fun NavBackStackEntry.bookId(): Int = requireNotNull(arguments).getLong("bookId").toInt()

private fun NavBackStackEntry.bookName(): String = requireNotNull(arguments).getString("bookName").orEmpty()

private fun NavBackStackEntry.officialUnitId(): Long? =
    requireNotNull(arguments).getInt("unitId").takeIf { it != ALL_UNITS_ID }?.toLong()

@Composable
fun LoginDestination(authState: AuthUiState, authViewModel: AuthViewModel, navController: NavController) {
    LoginScreen(
        authViewModel = authViewModel,
        onOpenUserAgreement = { navController.navigate("user_agreement") },
        onOpenPrivacyPolicy = { navController.navigate("privacy_policy") },
        uiState = authState,
    )
}

@Composable
fun UserAgreementDestination(back: () -> Unit) {
    UserAgreementScreen(onNavigateBack = back)
}

@Composable
fun PrivacyPolicyDestination(back: () -> Unit) {
    PrivacyPolicyScreen(onNavigateBack = back)
}

@Composable
fun MainDestination(navController: NavController, authViewModel: AuthViewModel, updateViewModel: AppUpdateViewModel) {
    MainTabsScreen(
        onNavigateToStudy = { bookId, bookName, officialProductId, unitId ->
            navController.navigate(studyRoute(bookId, bookName, officialProductId, false, unitId))
        },
        onNavigateToReview = { bookId, bookName, officialProductId, unitId ->
            navController.navigate(studyRoute(bookId, bookName, officialProductId, true, unitId))
        },
        onNavigateToQuickBrush = { bookId, bookName, unitId ->
            navController.navigate("quick_brush/$bookId/${Uri.encode(bookName)}/${unitId.toInt()}")
        },
        onNavigateToCardStudy = { bookId, bookName, isReviewMode ->
            navController.navigate("card_study/$bookId/${Uri.encode(bookName)}/$isReviewMode")
        },
        onNavigateToCardQuickBrush = { bookId, bookName ->
            navController.navigate("card_quick_brush/$bookId/${Uri.encode(bookName)}")
        },
        onNavigateToStore = { navController.navigate("store") },
        onNavigateToHelp = { navController.navigate("help") },
        onLogout = { authViewModel.logout() },
        updateViewModel = updateViewModel,
        onNavigateToStats = { navController.navigate("stats") },
    )
}

@Composable
fun AccountDestination(
    back: () -> Unit,
    navController: NavController,
    authViewModel: AuthViewModel,
    updateViewModel: AppUpdateViewModel,
) {
    AccountScreen(
        onNavigateBack = back,
        onNavigateToHelp = { navController.navigate("help") },
        onLogout = { authViewModel.logout() },
        updateViewModel = updateViewModel,
    )
}

@Composable
fun HelpDestination(back: () -> Unit) {
    HelpScreen(onNavigateBack = back)
}

@Composable
fun StatsDestination(back: () -> Unit) {
    StatsScreen(onNavigateBack = back)
}

@Composable
fun LibraryDestination(back: () -> Unit, navController: NavController) {
    LibraryScreen(
        onNavigateBack = back,
        onNavigateToStore = { navController.navigate("store") },
        showBackButton = true,
    )
}

@Composable
fun StoreDestination(back: () -> Unit) {
    StoreScreen(onNavigateBack = back)
}

@Composable
fun StudyDestination(backStackEntry: NavBackStackEntry, back: () -> Unit) {
    StudyScreen(
        bookId = backStackEntry.bookId(),
        bookName = backStackEntry.bookName(),
        officialProductId = backStackEntry.arguments?.getString("officialProductId"),
        isReviewMode = backStackEntry.arguments?.getBoolean("isReviewMode") ?: false,
        officialUnitId = backStackEntry.officialUnitId(),
        onNavigateBack = back,
    )
}

@Composable
fun CardStudyDestination(backStackEntry: NavBackStackEntry, back: () -> Unit) {
    CardStudyScreen(
        bookId = backStackEntry.bookId(),
        bookName = backStackEntry.bookName(),
        isReviewMode = backStackEntry.arguments?.getBoolean("isReviewMode") ?: false,
        onNavigateBack = back,
    )
}

@Composable
fun QuickBrushDestination(backStackEntry: NavBackStackEntry, back: () -> Unit) {
    QuickBrushScreen(
        bookId = backStackEntry.bookId(),
        bookName = backStackEntry.bookName(),
        officialUnitId = backStackEntry.officialUnitId(),
        onNavigateBack = back,
    )
}

@Composable
fun CardQuickBrushDestination(backStackEntry: NavBackStackEntry, back: () -> Unit) {
    CardQuickBrushScreen(
        bookId = backStackEntry.bookId(),
        bookName = backStackEntry.bookName(),
        onNavigateBack = back,
    )
}
