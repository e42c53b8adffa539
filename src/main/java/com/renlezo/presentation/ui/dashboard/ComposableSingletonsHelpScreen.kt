/*
 * Keeps the help screen's composable lambdas as single shared instances: the title text, empty
 * placeholders and the scaffold body, which is the same lambda object as
 * HelpScreenScaffoldWrapper.
 */
package com.renlezo.presentation.ui.dashboard

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsHelpScreen {
    internal val helpTitle: @Composable () -> Unit = {
        Text("Help")
    }

    internal val lambda2: @Composable () -> Unit = {}

    internal val lambda3: @Composable () -> Unit = {}

    internal val emptyLeadingItem: @Composable LazyItemScope.() -> Unit = {}

    internal val lambda5: @Composable () -> Unit = {}

    internal val emptyTrailingItem: @Composable LazyItemScope.() -> Unit = {}

    /**
     * HelpScreenScaffoldWrapper reads this object's fields only when it runs, so there is no
     * initialization cycle.
     */
    internal val scaffoldContent: @Composable (PaddingValues) -> Unit = HelpScreenScaffoldWrapper
}
