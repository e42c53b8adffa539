/*
 * Shows an update prompt from an update-check response and, on confirm, opens its APK link through
 * a VIEW intent. When force_update is set the dialog cannot be left: outside taps and back are
 * ignored and no dismiss button is drawn. onDismiss runs after a successful launch or a voluntary
 * dismissal; onLaunchFailed runs when the link is blank or no activity starts.
 */
package com.renlezo.presentation.ui.dashboard

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.renlezo.presentation.ui.theme.MeechoColors
import com.renlezo.update.AppUpdateCheckResponseDto

@Composable
fun AppUpdateDialog(
    updateInfo: AppUpdateCheckResponseDto,
    onDismiss: () -> Unit,
    onLaunchFailed: () -> Unit
) {
    val context = LocalContext.current

    // Dismiss requests from back or outside taps are dropped when force_update is set, so a forced
    // prompt stays up until the download launches.
    AlertDialog(
        onDismissRequest = {
            if (!updateInfo.force_update) onDismiss()
        },
        confirmButton = {
            Button(
                onClick = {
                    val url = updateInfo.apk_url
                    if (url.isNullOrBlank()) {
                        // A null or whitespace-only apk_url counts as a launch failure rather than
                        // opening an empty link.
                        onLaunchFailed()
                    } else {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        // startActivity throws when no installed app can handle the URL;
                        // runCatching routes that to the failure callback instead of crashing.
                        runCatching {
                            context.startActivity(intent)
                        }.onSuccess {
                            // The dialog closes only after a successful launch; on failure it
                            // stays open.
                            onDismiss()
                        }.onFailure {
                            onLaunchFailed()
                        }
                    }
                },
                colors = ButtonDefaults.buttonColors(containerColor = MeechoColors.LavenderDeep)
            ) {
                Text("立即下载")
            }
        },
        dismissButton = {
            if (!updateInfo.force_update) {
                // Without this button, a forced update offers only the download action.
                TextButton(onClick = onDismiss) {
                    Text("稍后再说")
                }
            }
        },
        title = {
            Text(
                text = updateInfo.title.ifBlank { "发现新版本" },
                color = MeechoColors.VioletInk
            )
        },
        text = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text("最新版本：${updateInfo.version_name}", color = MeechoColors.VioletInk)
                Spacer(modifier = Modifier.height(8.dp))
                Text(updateInfo.description, color = MeechoColors.MutedText)
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = "将通过浏览器下载更新包，再由系统安装器完成覆盖安装。",
                    color = MeechoColors.MutedText,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    )
}
