/*
 * Stateless building blocks for search: a top bar whose keyword field reports edits and search
 * requests, and an overlay that shows the results. The caller owns the keyword, the visible and
 * loading flags and the result list. All user actions go back out through callbacks. A shared back
 * button and an icon holder sit alongside them.
 */
package com.renlezo.presentation.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.Feedback
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.renlezo.data.local.dao.VocabularySearchResultEntity
import com.renlezo.presentation.ui.theme.MeechoColors

/**
 * Gives screens one app-level name for the report icon, backed by the Material outlined feedback
 * icon.
 */
object MeechoIcons {
    val ReportMessage = Icons.Outlined.Feedback
}

@Composable
fun IconBackButton(onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        // The auto-mirrored arrow flips in right-to-left layouts.
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
    }
}

/**
 * The study screens' top bar: a keyword field that searches on the IME action or the search icon,
 * between a navigation slot and an actions slot.
 */
@Composable
fun SearchTopBar(
    keyword: String,
    onKeywordChange: (String) -> Unit,
    onSearch: () -> Unit,
    placeholder: String,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {}
) {
    // statusBarsPadding keeps the bar clear of the status bar when content is drawn edge to edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = 4.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        navigationIcon()
        // weight(1f) gives the field all the width the navigation and action slots leave; both
        // slots default to empty.
        OutlinedTextField(
            value = keyword,
            onValueChange = onKeywordChange,
            modifier = Modifier.weight(1f),
            singleLine = true,
            placeholder = { Text(placeholder) },
            trailingIcon = {
                IconButton(onClick = onSearch) {
                    // The icon and the keyboard's search action both call onSearch. Typing alone
                    // only calls onKeywordChange, so nothing is searched per keystroke.
                    Icon(Icons.Filled.Search, contentDescription = "搜索")
                }
            },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { onSearch() })
        )
        actions()
    }
}

/**
 * Full-screen list of search results over the screen; a tap on a result opens its details.
 */
@Composable
fun SearchResultOverlay(
    visible: Boolean,
    loading: Boolean,
    results: List<VocabularySearchResultEntity>,
    onDismiss: () -> Unit,
    onResultClick: (VocabularySearchResultEntity) -> Unit
) {
    // When hidden, nothing is composed, so the list's scroll position is lost and the list starts
    // at the top the next time it shows.
    if (!visible) return
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MeechoColors.Pearl)
            .statusBarsPadding()
            .padding(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("搜索结果", fontWeight = FontWeight.Bold, color = MeechoColors.VioletInk)
            // The weighted spacer pushes the close button to the end of the row.
            Spacer(Modifier.weight(1f))
            IconButton(onClick = onDismiss) {
                Icon(Icons.Filled.Close, contentDescription = "关闭搜索结果")
            }
        }
        when {
            // Order matters: loading is tested first, so the spinner replaces results still
            // present from an earlier search. The empty message appears only once loading is
            // false.
            loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = MeechoColors.LavenderDeep)
            }
            results.isEmpty() -> Text("没有找到相关单词", color = MeechoColors.MutedText)
            else -> LazyColumn {
                // id is the item key, so entries keep their identity as the list changes.
                // LazyColumn requires keys to be unique, and a duplicate id throws. clickable
                // comes before padding, so the padded area is tappable too.
                items(results, key = { it.id }) { result ->
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onResultClick(result) }
                            .padding(vertical = 10.dp)
                    ) {
                        Text(result.english, fontWeight = FontWeight.Bold, color = MeechoColors.VioletInk)
                        Text(result.chinese, color = MeechoColors.VioletInk)
                        Text(result.bookName, color = MeechoColors.MutedText)
                    }
                }
            }
        }
    }
}
