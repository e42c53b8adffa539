/*
 * Renders the current card's definition as centered, full-width title text in the violet ink
 * color, reading the card from a Compose State supplied by the caller.
 */
package com.renlezo.presentation.ui.quickbrush

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.renlezo.data.local.entity.MemoryCardEntity
import com.renlezo.presentation.ui.theme.MeechoColors

internal class CurrentCardDefinitionText(
    val currentCardState: State<MemoryCardEntity?>
) {
    @Composable
    operator fun invoke() {
        // Reading the state's value here makes this text recompose when the card changes. The !!
        // throws if no card is loaded, so show this only while a card is present.
        Text(
            text = currentCardState.value!!.definition,
            modifier = Modifier.fillMaxWidth(),
            style = MaterialTheme.typography.titleMedium,
            color = MeechoColors.VioletInk,
            textAlign = TextAlign.Center
        )
    }
}
