/*
 * A composable that shows the current word's meaning as centred, full-width text in the medium
 * title style and violet ink colour, reading the word from a shared state.
 */
package com.renlezo.presentation.ui.quickbrush

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.renlezo.data.local.entity.VocabEntity
import com.renlezo.presentation.ui.theme.MeechoColors

internal class QuickBrushMeaningText(
    private val currentWordState: State<VocabEntity?>,
) {
    @Composable
    operator fun invoke() {
        // The !! throws if the state holds no word, so this must only be emitted while a word is
        // loaded.
        val word = currentWord(currentWordState)!!
        Text(
            text = word.meaning,
            style = MaterialTheme.typography.titleMedium,
            color = MeechoColors.VioletInk,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth()
        )
    }
}
