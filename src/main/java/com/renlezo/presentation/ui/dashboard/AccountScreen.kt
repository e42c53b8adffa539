/*
 * Renders the signed-in user's account page and routes each action to one of two view models.
 * Profile, device and message state come from AccountViewModel, while update-check state comes
 * from the AppUpdateViewModel handed in by the caller. Short-lived UI state lives in remembered
 * variables: the nickname edit buffer, the activation dialog, the avatar being cropped and the
 * aesthetics dialog. Two effects keep that state in line when the server data changes. Picking an
 * avatar is a two-step flow: the system document picker sets a pending URI, and that URI opens the
 * cropper dialog, whose result goes to updateLocalProfile. DeviceManagementSection and DeviceRow
 * draw the bound-device list and send refresh and revoke requests back to the view model.
 */
package com.renlezo.presentation.ui.dashboard

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.compose.runtime.collectAsState
import coil.compose.AsyncImage
import com.renlezo.auth.DeviceDto
import com.renlezo.presentation.ui.components.MeechoGlassCard
import com.renlezo.presentation.ui.theme.MeechoColors
import com.renlezo.presentation.viewmodel.AccountViewModel
import com.renlezo.presentation.viewmodel.AppUpdateViewModel

/**
 * Redraws whenever any of the collected flows emits. Callbacks only report user intent, so
 * navigation and logout are left to the caller. Dialogs are drawn after the Scaffold so they
 * appear above the page content.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun AccountScreen(
    onNavigateBack: () -> Unit,
    onNavigateToHelp: () -> Unit,
    onLogout: () -> Unit,
    showBackButton: Boolean = true,
    // Taken from the caller: the update dialog is drawn from AppNavigation's instance only.
    updateViewModel: AppUpdateViewModel,
    viewModel: AccountViewModel = hiltViewModel()
) {
    // Every flow is collected with collectAsState, so a new emission recomposes the whole screen
    // body.
    val uiState by viewModel.uiState.collectAsState()
    val updateUiState by updateViewModel.uiState.collectAsState()
    val localProfile by viewModel.localProfile.collectAsState()
    // Kept as a State object rather than a delegated value, because it is passed as-is to
    // AestheticsSettingsContent further down.
    val aesthetics = viewModel.aesthetics.collectAsState()
    // Held as a MutableState and read or written through .value, unlike the delegated vars that
    // follow.
    val showAestheticsDialog = remember { mutableStateOf(false) }
    // These flags use remember, not rememberSaveable, so they reset when the activity is
    // recreated, for example on rotation.
    var showActivationDialog by remember { mutableStateOf(false) }
    var pendingAvatarUri by remember { mutableStateOf<Uri?>(null) }
    var activationCodeInput by remember { mutableStateOf("") }
    var isEditingNickname by remember { mutableStateOf(false) }

    val context = LocalContext.current
    // Any missing profile counts as a regular user, so isBetaTester is false until the remote
    // profile loads.
    val isBetaTester = uiState.remoteProfile?.is_beta_tester == true
    // Becomes an empty string when either the profile or its nickname is null, so the label still
    // renders.
    val nickname = uiState.remoteProfile?.nickname.orEmpty()
    // The local avatar is only shown when it belongs to the signed-in user
    val displayAvatarUri = localProfile.localAvatarUri?.takeIf { uri ->
        uiState.remoteProfile?.id?.let { remoteId -> localProfile.localAvatarOwnerUserId == remoteId } == true
    }

    // The initial value is taken only on first composition. Later nickname changes reach the field
    // through the effect below, never through this initializer.
    var nicknameFieldValue by remember { mutableStateOf(TextFieldValue(nickname)) }

    // Runs again whenever the server nickname or the edit flag changes. Example: the state holds
    // "Ann" and the user saves "Anna". Leaving edit mode resets the field to "Ann" until the
    // update emits "Anna", and then the effect runs once more with matching text.
    LaunchedEffect(nickname, isEditingNickname) {
        // While the user is typing, incoming nickname changes must not overwrite their unsaved
        // text.
        if (isEditingNickname) return@LaunchedEffect
        // Replacing the value only when the text differs keeps the current cursor and selection
        // when nothing changed.
        if (nickname != nicknameFieldValue.text) {
            nicknameFieldValue = TextFieldValue(nickname, TextRange(nickname.length))
        }
    }

    // A false value changes nothing, so an open dialog stays open until the role actually turns to
    // beta tester.
    LaunchedEffect(isBetaTester) {
        if (isBetaTester) {
            showActivationDialog = false
            activationCodeInput = ""
        }
    }

    // OpenDocument takes an array of MIME types and returns null when the user backs out, in which
    // case nothing happens.
    val imagePickerLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri ->
        if (uri != null) {
            // takePersistableUriPermission throws when the provider offers no persistable grant.
            // The failure is swallowed, and the URI is still used for cropping in this session.
            runCatching {
                context.contentResolver.takePersistableUriPermission(
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            }
            // A non-null pending URI is the only trigger for the cropper dialog at the end of this
            // function.
            pendingAvatarUri = uri
        }
    }

    // Transparent container and app bar colors let whatever is drawn behind this screen show
    // through.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("账户") },
                navigationIcon = {
                    if (showBackButton) {
                        // Hidden entirely when showBackButton is false, leaving the navigation
                        // slot empty.
                        IconButton(onClick = onNavigateBack) {
                            Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = "返回")
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
            )
        },
        containerColor = Color.Transparent
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The whole 100dp circle is the tap target, and the picker it opens is restricted to
            // image MIME types.
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .size(100.dp)
                    .clip(CircleShape)
                    .background(MeechoColors.GlassStrong)
                    .clickable { imagePickerLauncher.launch(arrayOf("image/*")) }
            ) {
                // Falls back to the default icon whenever the local avatar is missing or belongs
                // to another user.
                if (displayAvatarUri != null) {
                    AsyncImage(
                        model = displayAvatarUri,
                        contentDescription = "Avatar",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    Icon(
                        imageVector = Icons.Filled.AccountCircle,
                        contentDescription = "Default Avatar",
                        modifier = Modifier.size(80.dp),
                        tint = MeechoColors.LavenderDeep.copy(alpha = 0.72f)
                    )
                }
            }
            Row(
                modifier = Modifier.padding(top = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                Icon(
                    imageVector = Icons.Filled.PhotoCamera,
                    contentDescription = "修改头像",
                    modifier = Modifier.size(16.dp),
                    tint = MeechoColors.MutedText
                )
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    text = "点击头像修改",
                    color = MeechoColors.MutedText,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            Spacer(modifier = Modifier.height(16.dp))

            // Exactly one of two layouts shows: the read-only label with an edit button, or the
            // text field with a save button.
            if (!isEditingNickname) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(
                        text = "昵称：$nickname",
                        color = MeechoColors.VioletInk,
                        style = MaterialTheme.typography.bodyLarge
                    )
                    // Entering edit mode reloads the field from the current nickname, cursor at
                    // the end, so leftover text from an earlier edit is discarded.
                    IconButton(
                        onClick = {
                            isEditingNickname = true
                            nicknameFieldValue = TextFieldValue(nickname, TextRange(nickname.length))
                        }
                    ) {
                        Icon(imageVector = Icons.Filled.PhotoCamera, contentDescription = "编辑昵称")
                    }
                }
            } else {
                // Edits touch only the local buffer. Nothing reaches the view model until save is
                // pressed.
                OutlinedTextField(
                    value = nicknameFieldValue,
                    onValueChange = { nicknameFieldValue = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("昵称") },
                    singleLine = true
                )
                // The save button below is disabled while the field is empty or whitespace only,
                // or while the view model reports loading.
                Spacer(modifier = Modifier.height(8.dp))
                // The raw field text goes to updateNickname. Editing mode ends at once, without
                // waiting for the update to finish, and the nickname effect above then syncs the
                // field to whatever nickname the state holds.
                Button(
                    onClick = {
                        viewModel.updateNickname(nicknameFieldValue.text)
                        isEditingNickname = false
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = nicknameFieldValue.text.isNotBlank() && !uiState.isLoading
                ) {
                    Text("保存")
                }
            }
            Spacer(modifier = Modifier.height(8.dp))

            // Start alignment overrides the column's centered alignment for this one label.
            Text(
                text = if (isBetaTester) "身份：内测用户" else "身份：普通用户",
                color = if (isBetaTester) Color(0xFFE6A23C) else MeechoColors.MutedText,
                fontWeight = if (isBetaTester) FontWeight.Bold else null,
                modifier = Modifier.align(Alignment.Start)
            )
            Spacer(modifier = Modifier.height(24.dp))

            // The activation entry point exists only for regular users. Once the role flips, the
            // button and its trailing spacer disappear together.
            if (!isBetaTester) {
                Button(
                    onClick = { showActivationDialog = true },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.secondary)
                ) {
                    Text("激活")
                }
                Spacer(modifier = Modifier.height(16.dp))
            }
            // The spinner and each message line below show only when their value is present, so
            // several can appear at once, stacked in this order.
            if (uiState.isLoading) {
                CircularProgressIndicator()
            }
            uiState.errorMessage?.let {
                Text(
                    text = it,
                    color = MaterialTheme.colorScheme.error
                )
            }
            uiState.activationSuccessMessage?.let {
                Text(
                    text = it,
                    color = Color(0xFF67C23A)
                )
            }
            // These two messages come from the shared update view model, so they also reflect
            // checks started outside this screen.
            updateUiState.errorMessage?.let {
                Text(
                    text = it,
                    color = MaterialTheme.colorScheme.error
                )
            }
            updateUiState.updateMessage?.let {
                Text(
                    text = it,
                    color = MaterialTheme.colorScheme.primary
                )
            }
            uiState.deviceMessage?.let {
                Text(
                    text = it,
                    color = Color(0xFF67C23A)
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
            // Disabled while a check is running, which keeps repeated taps from starting
            // overlapping checks.
            OutlinedButton(
                onClick = { updateViewModel.checkForAppUpdate() },
                modifier = Modifier.fillMaxWidth(),
                enabled = !updateUiState.isCheckingUpdate
            ) {
                Text("检查更新")
            }
            Spacer(modifier = Modifier.height(12.dp))
            OutlinedButton(
                onClick = onNavigateToHelp,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("帮助")
            }
            Spacer(modifier = Modifier.height(12.dp))
            OutlinedButton(
                onClick = { showAestheticsDialog.value = true },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("美学设置")
            }
            Spacer(modifier = Modifier.height(16.dp))
            // The device section gets plain values plus callbacks, and its refresh and revoke
            // requests go straight to the view model. The shared loading flag disables its
            // controls while any request is running.
            DeviceManagementSection(
                devices = uiState.devices,
                maxDevices = uiState.maxDevices,
                currentDeviceId = uiState.currentDeviceId,
                isLoading = uiState.isLoading,
                onRefresh = { viewModel.fetchDevices() },
                onRevoke = { viewModel.revokeDevice(it) }
            )
            Spacer(modifier = Modifier.height(24.dp))
            // Logout only calls the caller's callback, and this screen makes no view model call
            // for it.
            OutlinedButton(
                onClick = onLogout,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = MaterialTheme.colorScheme.error
                )
            ) {
                Text("退出登录")
            }
        }
    }

    // Also gated on isBetaTester, so the dialog disappears in the same frame the role changes,
    // before the beta-tester effect above resets the flag.
    if (showActivationDialog && !isBetaTester) {
        // Dismissing by tapping outside or pressing Cancel clears the view model messages. The
        // confirm button submits the code, then closes the dialog and empties the input.
        AlertDialog(
            onDismissRequest = {
                showActivationDialog = false
                activationCodeInput = ""
                viewModel.clearMessages()
            },
            confirmButton = {
                Button(
                    onClick = {
                        viewModel.activateCode(activationCodeInput)
                        showActivationDialog = false
                        activationCodeInput = ""
                    }
                ) {
                    Text("确认")
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        showActivationDialog = false
                        activationCodeInput = ""
                        viewModel.clearMessages()
                    }
                ) {
                    Text("取消")
                }
            },
            title = { Text("激活内测") },
            text = {
                OutlinedTextField(
                    value = activationCodeInput,
                    onValueChange = { activationCodeInput = it },
                    singleLine = true,
                    label = { Text("请输入激活码") }
                )
            }
        )
    }

    // Cancelling and cropping both clear the pending URI, which closes the dialog. Only the crop
    // path passes the result to updateLocalProfile, with null as the first argument.
    if (pendingAvatarUri != null) {
        AvatarCropperDialog(
            sourceUri = pendingAvatarUri!!,
            onDismiss = { pendingAvatarUri = null },
            onCropped = { cropped ->
                viewModel.updateLocalProfile(null, cropped)
                pendingAvatarUri = null
            }
        )
    }

    if (showAestheticsDialog.value) {
        // Tapping outside or pressing back clears the shared flag, the same flag the content can
        // clear itself.
        Dialog(onDismissRequest = { showAestheticsDialog.value = false }) {
            // Height is capped at 580dp so long settings content stays inside the dialog.
            MeechoGlassCard(
                modifier = Modifier.fillMaxWidth().heightIn(max = 580.dp),
                cornerRadius = 24.dp,
                contentPadding = PaddingValues(16.dp)
            ) {
                // The dialog flag is passed so the content can close the dialog itself.
                AestheticsSettingsContent(aesthetics, showAestheticsDialog, viewModel)
            }
        }
    }
}

/**
 * Shows a header with a bound-device count and a refresh button, then either an empty-state hint
 * or one row per device.
 */
@Composable
private fun DeviceManagementSection(
    devices: List<DeviceDto>,
    maxDevices: Int,
    currentDeviceId: String?,
    isLoading: Boolean,
    onRefresh: () -> Unit,
    onRevoke: (String) -> Unit
) {
    MeechoGlassCard(
        modifier = Modifier.fillMaxWidth(),
        cornerRadius = 18.dp
    ) {
        Column {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Column {
                    Text(
                        text = "Device Management",
                        color = MeechoColors.VioletInk,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.titleSmall
                    )
                    // Example: two devices with a limit of three reads "2/3 devices bound". The
                    // count is the list size, not a server-side total.
                    Text(
                        text = "${devices.size}/$maxDevices devices bound",
                        color = MeechoColors.MutedText,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                // Disabled while loading, so a refresh cannot start over a running request.
                IconButton(onClick = onRefresh, enabled = !isLoading) {
                    Icon(imageVector = Icons.Filled.Refresh, contentDescription = "刷新设备")
                }
            }
            // An empty list shows guidance text instead of rows. The header and refresh button
            // still appear.
            if (devices.isEmpty()) {
                Text(
                    text = "No bound device yet. Start learning once to bind this device.",
                    color = MeechoColors.MutedText,
                    style = MaterialTheme.typography.bodySmall
                )
            } else {
                // Rows follow list order and carry no key, so they are matched by position when
                // the list changes.
                devices.forEach { device ->
                    DeviceRow(
                        device = device,
                        currentDeviceId = currentDeviceId,
                        isLoading = isLoading,
                        onRevoke = onRevoke
                    )
                }
            }
        }
    }
}

/**
 * Draws one device with a name, a subtitle and a revoke button. The button is turned off for the
 * device this app is running on.
 */
@Composable
private fun DeviceRow(
    device: DeviceDto,
    currentDeviceId: String?,
    isLoading: Boolean,
    onRevoke: (String) -> Unit
) {
    // Either signal is enough to mark the device as current. Example: currentDeviceId is null but
    // the server sets is_current, so the row still counts as current.
    val isCurrent = device.device_id == currentDeviceId || device.is_current
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Column(modifier = Modifier.weight(1f)) {
            // Devices with no reported name show a generic default label.
            Text(
                text = device.device_name ?: "Android Device",
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyMedium
            )
            // Example: a null platform, app_version "1.2.0" and a current device give "android ·
            // v1.2.0 · current". A null version drops its segment entirely.
            Text(
                text = buildString {
                    append(device.platform ?: "android")
                    device.app_version?.let { append(" · v").append(it) }
                    if (isCurrent) append(" · current")
                },
                color = MaterialTheme.colorScheme.outline,
                style = MaterialTheme.typography.bodySmall
            )
        }
        // Revoke is off for the current device and during loading. The grey outline tint marks the
        // current row's button as unavailable.
        IconButton(
            onClick = { onRevoke(device.device_id) },
            enabled = !isCurrent && !isLoading
        ) {
            Icon(
                imageVector = Icons.Filled.Delete,
                contentDescription = "Remove device",
                tint = if (isCurrent) MaterialTheme.colorScheme.outline else MaterialTheme.colorScheme.error
            )
        }
    }
}
