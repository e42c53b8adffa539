/*
 * Shows a study history screen: it collects the log list from StatsViewModel as Compose state and
 * renders either a placeholder card, when the list is empty, or a scrolling list with one glass
 * card per log. Each card shows the formatted date and new-word count on the left and the reviewed
 * count on the right. The back arrow in the transparent top bar only calls the onNavigateBack
 * callback, so the caller decides where navigation goes.
 */
package com.renlezo.presentation.ui.stats

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.renlezo.presentation.ui.components.MeechoGlassCard
import com.renlezo.presentation.ui.theme.MeechoColors
import com.renlezo.presentation.viewmodel.StatsViewModel

/**
 * The opt-in is required because Material3 marks TopAppBar as experimental; removing it turns its
 * use into a compile error.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StatsScreen(
    onNavigateBack: () -> Unit,
    viewModel: StatsViewModel = hiltViewModel()
) {
    // No initial value is passed, so logs must be a StateFlow whose current value seeds the state;
    // each later emission recomposes the screen.
    val logs = viewModel.logs.collectAsState()
    
    // The transparent container and app bar let whatever is drawn behind the screen show through,
    // and the content applies the Scaffold padding first so the 16dp inset starts below the top
    // bar.
    Scaffold(
        containerColor = Color.Transparent,
        topBar = {
            TopAppBar(
                title = { Text("Explorer Stats", style = MaterialTheme.typography.titleMedium) },
                navigationIcon = { IconButton(onClick = onNavigateBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp)
        ) {
            Text(
                text = "Recent Study History",
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
                color = MeechoColors.VioletInk,
                modifier = Modifier.padding(bottom = 16.dp)
            )

            // The check reruns on every recomposition, so the placeholder is replaced by the list
            // as soon as the first log arrives.
            if (logs.value.isEmpty()) {
                MeechoGlassCard(
                    cornerRadius = 20.dp
                ) {
                    Text("Your study statistics will appear here once you start practicing.", style = MaterialTheme.typography.bodyMedium)
                }
            } else {
                // Only visible cards are composed, and with no key supplied each item is
                // identified by its position in the list.
                LazyColumn {
                    items(logs.value) { log ->
                        MeechoGlassCard(
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // Weight 1f gives this column all the width left after the
                                // reviewed label is measured, which pushes that label to the right
                                // edge of the card.
                                Column(modifier = Modifier.weight(1f)) {
                                    // The raw date stored on the log is turned into display text
                                    // by DateUtils.formatTimestamp.
                                    Text(
                                        text = com.renlezo.presentation.util.DateUtils.formatTimestamp(log.date),
                                        style = MaterialTheme.typography.bodyMedium,
                                        fontWeight = FontWeight.Bold
                                    )
                                    Text(
                                        text = "New words: ${log.newCount}",
                                        style = MaterialTheme.typography.bodySmall,
                                        color = MeechoColors.MutedText
                                    )
                                }
                                // The day's review count, as the study screens wrote it.
                                Text(
                                    text = "Reviewed ${log.reviewedCount}",
                                    style = MaterialTheme.typography.labelSmall,
                                    color = MeechoColors.MintSkin,
                                    fontWeight = FontWeight.ExtraBold
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
