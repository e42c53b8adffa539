/*
 * Lays out the help screen body as a full-size lazy column, inset first by the scaffold's padding
 * and then by 16dp content padding, with 14dp between rows.
 */
package com.renlezo.presentation.ui.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Scaffold body of the help screen: a leading item, one card per help section and a trailing item.
internal val HelpScreenScaffoldWrapper: @Composable (PaddingValues) -> Unit = { padding ->
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Though empty, these items still count as rows, so spacedBy adds a 14dp gap after this
        // one and before the trailing one.
        item(content = ComposableSingletonsHelpScreen.emptyLeadingItem)
        // With no key, rows are tracked by position; an empty helpSections leaves only the two
        // empty items.
        items(helpSections) { section ->
            HelpSectionCard(section)
        }
        item(content = ComposableSingletonsHelpScreen.emptyTrailingItem)
    }
}
