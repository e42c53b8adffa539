/*
 * Two fixed legal pages share one private layout. Each public screen passes a title and an ordered
 * list of paragraphs, and LegalDocumentScreen draws a transparent top bar with a back button over
 * a scrolling glass card. The screens hold no state, and going back is entirely the caller's
 * onNavigateBack.
 */
package com.renlezo.presentation.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.renlezo.presentation.ui.components.IconBackButton
import com.renlezo.presentation.ui.components.MeechoGlassCard
import com.renlezo.presentation.ui.theme.MeechoColors

@Composable
fun UserAgreementScreen(onNavigateBack: () -> Unit) {
    // Each list entry becomes one Text in the card, in order. The clause numbers are part of the
    // strings, so inserting a clause means renumbering by hand.
    LegalDocumentScreen(
        title = "用户协议",
        paragraphs = listOf(
            "欢迎使用 RenleZo。注册或登录即表示你同意本协议。",
            "1. 账号：你可使用邮箱或微信登录，请妥善保管账号与密码，账号下的操作由你本人负责。",
            "2. 内容：应用内的词书与学习资料仅供个人学习使用，未经许可不得复制、传播或用于商业用途。",
            "3. 付费与激活：官方词书需购买或激活后使用，激活码仅限本人账号，设备数量受账号上限约束。",
            "4. 行为规范：不得利用本应用从事违法活动，不得干扰服务的正常运行。",
            "5. 变更与终止：我们可能更新本协议或调整服务，更新后继续使用即视为接受新的条款。",
        ),
        onNavigateBack = onNavigateBack,
    )
}

@Composable
fun PrivacyPolicyScreen(onNavigateBack: () -> Unit) {
    // Same pattern; only the title and the paragraphs differ.
    LegalDocumentScreen(
        title = "隐私政策",
        paragraphs = listOf(
            "我们重视你的隐私，本政策说明 RenleZo 收集和使用信息的方式。",
            "1. 收集的信息：账号信息（邮箱、微信授权标识、昵称、头像）、设备信息（设备标识、型号、系统与应用版本）以及学习记录。",
            "2. 使用目的：用于登录与账号安全、设备管理、同步学习进度以及改进服务。",
            "3. 存储与保护：学习数据保存在本机，账号数据保存在我们的服务器，并采取合理的安全措施。",
            "4. 共享：除法律法规要求外，我们不会向第三方出售或提供你的个人信息。",
            "5. 你的权利：你可以修改昵称、移除登录设备或退出登录，如需注销账号请联系我们。",
        ),
        onNavigateBack = onNavigateBack,
    )
}

/**
 * A plain text page: a title bar with a back button above the paragraphs in one glass card.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun LegalDocumentScreen(
    title: String,
    paragraphs: List<String>,
    onNavigateBack: () -> Unit,
) {
    // Both the Scaffold and the bar are transparent, so whatever is drawn behind this screen shows
    // through.
    Scaffold(
        containerColor = Color.Transparent,
        topBar = {
            TopAppBar(
                title = { Text(title, color = MeechoColors.VioletInk) },
                navigationIcon = { IconBackButton(onClick = onNavigateBack) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
        ) {
            // In the Column above, the Scaffold padding comes before verticalScroll so the text
            // starts below the top bar. The 16.dp after it pads the scrolled content rather than
            // the viewport.
            MeechoGlassCard(cornerRadius = 24.dp) {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Paragraphs are spaced 12.dp apart; an empty list leaves an empty card.
                    paragraphs.forEach { paragraph ->
                        Text(paragraph, color = MeechoColors.VioletInk, style = MaterialTheme.typography.bodyMedium)
                    }
                }
            }
        }
    }
}
