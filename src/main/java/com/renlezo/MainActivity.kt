/*
 * Starts the app's Compose UI: on creation the navigation graph is set as content, wrapped first
 * in the theme and then in the screen background, so everything it shows inherits both.
 */
package com.renlezo

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.renlezo.presentation.ui.navigation.AppNavigation
import com.renlezo.presentation.ui.theme.MeechoScreenBackground
import com.renlezo.presentation.ui.theme.MeechoTheme
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The Hilt base class injects fields here, so this call must precede setContent.
        super.onCreate(savedInstanceState)
        setContent {
            MeechoTheme {
                MeechoScreenBackground {
                    AppNavigation()
                }
            }
        }
    }
}
