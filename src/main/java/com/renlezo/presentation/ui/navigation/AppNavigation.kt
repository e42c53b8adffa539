/*
 * Hosts the app's single navigation graph, which opens on "login", and switches between login and
 * the main screens from the authentication status instead of leaving that to the screens. The auth
 * and update view models are obtained once here and passed to the destinations that need them, and
 * their states are collected so that effects and recomposition follow each change. One effect
 * keyed on the auth status moves the user between "login" and "main". A second effect on the same
 * key starts an update check once the status is past CHECKING and AUTHORIZING. Detail screens get
 * a back callback that pops the stack or falls back to "main", and the update dialog is drawn over
 * the whole graph whenever update info exists.
 */
package com.renlezo.presentation.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.renlezo.presentation.ui.dashboard.AppUpdateDialog
import com.renlezo.presentation.viewmodel.AppUpdateViewModel
import com.renlezo.presentation.viewmodel.AuthStatus
import com.renlezo.presentation.viewmodel.AuthViewModel

@Composable
fun AppNavigation() {
    val navController = rememberNavController()
    // Both view models are created outside the NavHost, so every destination that receives them
    // shares these same instances.
    val authViewModel: AuthViewModel = hiltViewModel()
    val appUpdateViewModel: AppUpdateViewModel = hiltViewModel()
    
    // Collection pauses while the lifecycle is below STARTED, so a status change made in the
    // background reaches the effects below only when the UI returns.
    val authState by authViewModel.uiState.collectAsStateWithLifecycle()
    val appUpdateState by appUpdateViewModel.uiState.collectAsStateWithLifecycle()

    // popBackStack returns false when nothing is left to pop, for example when a detail screen is
    // the only entry; without this fallback the user would be stranded on a screen with no way
    // back.
    val navigateBackSafely: () -> Unit = {
        val didPop = navController.popBackStack()
        if (!didPop) {
            navController.navigate("main") {
                // The graph's start destination is "login", so this clears the stack down to login
                // and saves the state of the popped entries.
                popUpTo(navController.graph.startDestinationId) { saveState = true }
                launchSingleTop = true
                // restoreState reuses state saved for "main" earlier, so a fallback to "main" does
                // not rebuild it from scratch.
                restoreState = true
            }
        }
    }
    
    // Handle authentication state changes
    LaunchedEffect(authState.status) {
        // Keyed on the status value alone, so this runs only when the status changes, not on every
        // recomposition.
        when (authState.status) {
            AuthStatus.AUTHENTICATED -> {
                // Clear login screen from back stack and navigate to main
                navController.navigate("main") {
                    // Removing "login" itself means back from "main" leaves the app instead of
                    // returning to the login form.
                    popUpTo("login") { inclusive = true }
                    launchSingleTop = true
                }
            }

            // ERROR is handled like a sign-out, so any non-login screen is replaced by login.
            AuthStatus.UNAUTHENTICATED,
            AuthStatus.ERROR -> {
                // Already on login (e.g. a wrong code): re-creating it would close the open dialog
                // and wipe what the user typed, so only other screens are sent back.
                if (navController.currentDestination?.route != "login") navController.navigate("login") {
                    popUpTo(0) { inclusive = true }
                    // launchSingleTop stops a second login entry from being stacked if this runs
                    // twice quickly.
                    launchSingleTop = true
                }
            }
            else -> { /* No navigation for loading states */ }
        }
    }

    // Trigger update check when authentication completes
    LaunchedEffect(authState.status) {
        // Every status other than these two triggers the check, including UNAUTHENTICATED and
        // ERROR, so it also runs for a user who is not signed in.
        if (authState.status != AuthStatus.CHECKING && 
            authState.status != AuthStatus.AUTHORIZING) {
            appUpdateViewModel.checkForAppUpdateOnLaunch()
        }
    }

    
    // The routes below must match the strings used in navigate calls exactly. For example, "main"
    // here must equal the target used in both effects and in navigateBackSafely.
    NavHost(
        navController = navController,
        startDestination = "login"
    ) {
        // Authentication
        composable("login") { LoginDestination(authState, authViewModel, navController) }
        // These legal pages only get the back callback, so they cannot navigate anywhere else.
        composable("user_agreement") { UserAgreementDestination(navigateBackSafely) }
        composable("privacy_policy") { PrivacyPolicyDestination(navigateBackSafely) }

        // Main App
        composable("main") { MainDestination(navController, authViewModel, appUpdateViewModel) }
        // Account gets the shared auth view model, so a sign-out there changes authState and the
        // first effect sends the user back to "login".
        composable("account") { AccountDestination(navigateBackSafely, navController, authViewModel, appUpdateViewModel) }
        composable("help") { HelpDestination(navigateBackSafely) }

        // Study
        composable(
            route = "study/{bookId}/{bookName}/{officialProductId}/{isReviewMode}/{unitId}",
            arguments = listOf(
                navArgument("bookId") { type = NavType.LongType },
                navArgument("bookName") { type = NavType.StringType },
                navArgument("officialProductId") { type = NavType.StringType },
                navArgument("isReviewMode") { type = NavType.BoolType },
                navArgument("unitId") { type = NavType.IntType }
            )
        ) { backStackEntry ->
            StudyDestination(backStackEntry, navigateBackSafely)
        }
        
        // Statistics
        composable("stats") { StatsDestination(navigateBackSafely) }
        
        // Library
        composable("library") { LibraryDestination(navigateBackSafely, navController) }

        // Store
        composable("store") { StoreDestination(navigateBackSafely) }

        // Card Study
        composable(
            route = "card_study/{bookId}/{bookName}/{isReviewMode}",
            arguments = listOf(
                navArgument("bookId") { type = NavType.LongType },
                navArgument("bookName") { type = NavType.StringType },
                navArgument("isReviewMode") { type = NavType.BoolType }
            )
        ) { backStackEntry ->
            CardStudyDestination(backStackEntry, navigateBackSafely)
        }

        // Quick Brush
        composable(
            route = "quick_brush/{bookId}/{bookName}/{unitId}",
            arguments = listOf(
                navArgument("bookId") { type = NavType.LongType },
                navArgument("bookName") { type = NavType.StringType },
                navArgument("unitId") { type = NavType.IntType }
            )
        ) { backStackEntry ->
            QuickBrushDestination(backStackEntry, navigateBackSafely)
        }

        // Card Quick Brush
        composable(
            route = "card_quick_brush/{bookId}/{bookName}",
            arguments = listOf(
                navArgument("bookId") { type = NavType.LongType },
                navArgument("bookName") { type = NavType.StringType }
            )
        ) { backStackEntry ->
            CardQuickBrushDestination(backStackEntry, navigateBackSafely)
        }
    }
    
    // App Update Dialog - Show when update is available
    appUpdateState.updateInfo?.let { updateInfo ->
        AppUpdateDialog(
            updateInfo = updateInfo,
            onDismiss = { appUpdateViewModel.dismissUpdateDialog() },
            onLaunchFailed = { appUpdateViewModel.onUpdateLaunchFailed() }
        )
    }
}
