/*
 * Renders a scrollable help page. A Scaffold with a transparent top bar hands its back button
 * straight to the caller's onNavigateBack. The body is a centered column of glass cards: one fixed
 * intro card, then one card per entry in helpSections, in list order. HelpSectionCard draws each
 * entry as a circular icon badge beside a title and body, reading those values from the
 * HelpSection. helpSections is a fixed list built once at file level, so the screen keeps no state
 * of its own beyond its scroll position.
 */
package com.renlezo.presentation.ui.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoStories
import androidx.compose.material.icons.filled.PlayCircleOutline
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.renlezo.presentation.ui.components.MeechoGlassCard
import com.renlezo.presentation.ui.theme.MeechoColors

/**
 * The only input is the back callback. All card content comes from the file-level helpSections
 * list, so changing the help text means editing that list rather than this function.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HelpScreen(
    onNavigateBack: () -> Unit,
) {
    // The Scaffold and top bar are transparent, so the bar area shows whatever lies behind this
    // screen. In the Box below, padding(padding) comes before background, so the Pearl fill starts
    // under the bar. verticalScroll comes before the 16dp padding, so that padding scrolls along
    // with the content.
    Scaffold(
        containerColor = Color.Transparent,
        topBar = {
            TopAppBar(
                title = { Text("Learning Guide") },
                navigationIcon = { IconButton(onClick = onNavigateBack) { Text("<") } },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.Transparent,
                ),
            )
        },
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(MeechoColors.Pearl)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            contentAlignment = Alignment.TopCenter,
        ) {
            // widthIn caps the column at 720dp. Together with TopCenter on the Box, this keeps the
            // cards in one centered column on wide screens instead of stretching them edge to
            // edge.
            Column(
                modifier = Modifier.widthIn(max = 720.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // The intro card is hard-coded here rather than taken from helpSections. It also
                // uses a 24dp corner radius, against 22dp for the section cards.
                MeechoGlassCard(cornerRadius = 24.dp) {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text("How Meecho Works", color = MeechoColors.VioletInk, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.headlineSmall)
                        Text("Start with math. Use your library. Switch modes when you need.", color = MeechoColors.MutedText, style = MaterialTheme.typography.bodyMedium)
                    }
                }

                // Cards follow list order and are spaced 16dp apart by the column arrangement. If
                // helpSections were empty, only the intro card would show.
                helpSections.forEach { section ->
                    HelpSectionCard(section)
                }
            }
        }
    }
}

@Composable
internal fun HelpSectionCard(section: HelpSection) {
    // The card's inner Column fills the card's width, so every section card reaches the full width
    // of the column capped above.
    MeechoGlassCard(cornerRadius = 22.dp) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The 42dp circle is filled with the section's badgeColor, while the icon tint is
                // LavenderDeep for every section.
                Box(
                    modifier = Modifier
                        .size(42.dp)
                        .background(section.badgeColor, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    // contentDescription is null, so accessibility services skip the icon and rely
                    // on the title text beside it.
                    Icon(section.icon, contentDescription = null, tint = MeechoColors.LavenderDeep)
                }
                // weight(1f) gives the text column all the width left after the 42dp badge and the
                // 12dp gap, so long bodies wrap inside the card instead of running past its edge.
                Column(modifier = Modifier.weight(1f)) {
                    Text(section.title, color = MeechoColors.VioletInk, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
                    // The 8dp spacer separates title from body; the body keeps the line breaks of
                    // its string, so each bullet shows on its own line.
                    Spacer(Modifier.height(8.dp))
                    Text(section.body, color = MeechoColors.MutedText, style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
    }
}

/**
 * The fourth argument is containerColor and the fifth is badgeColor. trimIndent strips the shared
 * indentation so each bullet starts at the left edge. The third body is one line and needs no
 * trimming.
 */
internal val helpSections = listOf(
    HelpSection(
        "怎么开始",
        """
        • 登录账号后，在首页点击 Manage Library 进入词库管理页。
        • 可以在词库管理页右下角点击加号,添加自定义词书。
        • 也可以在右上角的商城里面解锁并下载我们整理好的词书, 也可以在词库管理页右下角点击加号,添加自定义词书。
        •进入学习、复习或快刷前，系统会先检查当前词书是否有学习权限。
        """.trimIndent(),
        Icons.Default.PlayCircleOutline,
        Color(0xFFF4F7FF),
        Color(0xFFDCE7FF),
    ),
    HelpSection(
        "几个主要页面",
        """
        • 首页：进入学习、复习与快刷模式。
        • 词库管理页：管理当前已添加的词书，包括查看、删除、重学与导入。
        • 账户页：修改昵称、头像，并查看当前账号身份。
        • 查词框：可根据输入的中英文，模糊查询本地词库中的词汇。
        """.trimIndent(),
        Icons.Default.AutoStories,
        Color(0xFFF8F5FF),
        Color(0xFFE7DFFF),
    ),
    HelpSection(
        "学习规则",
        "学习模式下，新词会先通过选择题建立识别，再进入回忆巩固；答错或不熟的词通常会在间隔几题后再次出现，掌握较稳后再进入跨天复习。复习模式以回忆题为主，点击记得后,会推进下一次复习时间，点击模糊后,会在本轮稍后再测，忘记则会重置并重新加入当前学习流程。快刷模式用于快速过词：点记得会移出本轮，点忘记会放到队尾，等本轮其他词过完后再回来。",
        Icons.Default.Security,
        Color(0xFFF4FBF7),
        Color(0xFFD9F1E2),
    ),
    HelpSection(
        "内测功能说明",
        """
        自定义导入词书以及部分词书目前仅对内测用户开放。自定义导入词书的文件格式为xlsx，第一列为英文，第二列为中文。自定义导入记忆库的文件格式为xlsx，第一列为中文，第二列为英文，第三列为名词解释。
        """.trimIndent(),
        Icons.Default.Tune,
        Color(0xFFFFF8F1),
        Color(0xFFFFE7CC),
    ),
)
