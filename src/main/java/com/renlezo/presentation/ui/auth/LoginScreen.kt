/*
 * Draws the sign-in form and, on demand, one of two email-code dialogs. Every typed value, dialog
 * flag, local error and cooldown is kept as a state holder inside LoginScreen. Those holders go
 * into small callback objects together with view-model function references, so input and clicks go
 * out through the callbacks. Results come back only through AuthUiState: per-request loading flags
 * and one errorMessage/infoMessage pair shared by the form and both dialogs. LaunchedEffects watch
 * that state to run a resend countdown for each dialog and to close the reset dialog when its
 * success message arrives.
 */
package com.renlezo.presentation.ui.auth

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.renlezo.presentation.ui.components.MeechoGlassCard
import com.renlezo.presentation.ui.components.MeechoPrimaryButton
import com.renlezo.presentation.ui.theme.MeechoColors
import com.renlezo.presentation.viewmodel.AuthStatus
import com.renlezo.presentation.viewmodel.AuthUiState
import com.renlezo.presentation.viewmodel.AuthViewModel
import kotlinx.coroutines.delay

/** Seconds before a verification code may be requested again. */
private const val CODE_COOLDOWN_SECONDS = 60

/**
 * Email / password login with the register and reset-password dialogs and the WeChat entry.
 * Navigation after a successful sign-in is left to AppNavigation, which watches the auth status.
 */
@Composable
fun LoginScreen(
    authViewModel: AuthViewModel,
    onOpenUserAgreement: () -> Unit,
    onOpenPrivacyPolicy: () -> Unit,
    uiState: AuthUiState = authViewModel.uiState.collectAsStateWithLifecycle().value,
) {
    // One bound reference is handed to every callback below. OpenResetDialogAction, for one, calls
    // it first, so a message left from an earlier request is gone when the dialog opens.
    val onClearMessages: () -> Unit = authViewModel::clearTransientMessages

    // rememberSaveable keeps typed input and the agreement tick across rotation and activity
    // recreation; plain remember would reset them.
    val email = rememberSaveable { mutableStateOf("") }
    val password = rememberSaveable { mutableStateOf("") }
    val hasAcceptedAgreement = rememberSaveable { mutableStateOf(false) }

    // Saved too, so an open dialog reappears after recreation with its fields still filled in.
    // Closing it only flips this flag and leaves the fields.
    val showRegisterDialog = rememberSaveable { mutableStateOf(false) }
    val registerEmail = rememberSaveable { mutableStateOf("") }
    val registerCode = rememberSaveable { mutableStateOf("") }
    val registerPassword = rememberSaveable { mutableStateOf("") }
    val registerConfirmPassword = rememberSaveable { mutableStateOf("") }
    // The register dialog shows registerLocalError.value ?: uiState.errorMessage, so while this is
    // non-null it hides any view-model error. It is passed to each field-change callback and to
    // the send and submit actions.
    val registerLocalError = rememberSaveable { mutableStateOf<String?>(null) }
    // The armed flag is saveable, but the countdown below uses plain remember. After recreation
    // the countdown restarts at 0 and the send button is enabled again. mutableIntStateOf holds a
    // primitive Int without boxing.
    val registerCooldownArmed = rememberSaveable { mutableStateOf(false) }
    val registerCountdown = remember { mutableIntStateOf(0) }

    // The reset dialog keeps its own parallel holders, so the two dialogs never share typed input,
    // local errors or cooldowns.
    val showResetDialog = rememberSaveable { mutableStateOf(false) }
    val resetEmail = rememberSaveable { mutableStateOf("") }
    val resetCode = rememberSaveable { mutableStateOf("") }
    val resetPassword = rememberSaveable { mutableStateOf("") }
    val resetConfirmPassword = rememberSaveable { mutableStateOf("") }
    val resetLocalError = rememberSaveable { mutableStateOf<String?>(null) }
    val resetCooldownArmed = rememberSaveable { mutableStateOf(false) }
    val resetCountdown = remember { mutableIntStateOf(0) }

    // An armed send starts its countdown only once the request has answered with a success
    // message; a failed send disarms it so the user can retry at once.
    LaunchedEffect(uiState.isSendRegisterCodeLoading, uiState.infoMessage, uiState.errorMessage) {
        // Trace: the flag is armed and the send finishes, so isSendRegisterCodeLoading goes from
        // true to false. With infoMessage set, the countdown becomes 60 and the flag is cleared.
        // With only errorMessage set, the flag is cleared and the countdown stays 0. While loading
        // is still true nothing happens, and the next key change runs this check again.
        if (registerCooldownArmed.value && !uiState.isSendRegisterCodeLoading) {
            if (uiState.infoMessage != null) registerCountdown.intValue = CODE_COOLDOWN_SECONDS
            if (uiState.infoMessage != null || uiState.errorMessage != null) registerCooldownArmed.value = false
        }
    }
    // Same rule for the reset dialog, keyed on its own loading flag but on the same shared
    // messages.
    LaunchedEffect(uiState.isSendResetCodeLoading, uiState.infoMessage, uiState.errorMessage) {
        if (resetCooldownArmed.value && !uiState.isSendResetCodeLoading) {
            if (uiState.infoMessage != null) resetCountdown.intValue = CODE_COOLDOWN_SECONDS
            if (uiState.infoMessage != null || uiState.errorMessage != null) resetCooldownArmed.value = false
        }
    }
    // Keyed on the value itself, so each tick restarts the effect for the next second.
    LaunchedEffect(registerCountdown.intValue) {
        // From 60, each run waits one second and writes 59, then 58 and so on; each new value
        // restarts the effect. At 0 the check fails and the chain stops. The effect lives in
        // LoginScreen rather than in the dialog, so closing the dialog does not stop it, and a
        // reopened dialog still sees the remaining seconds.
        if (registerCountdown.intValue > 0) {
            delay(1000)
            registerCountdown.intValue -= 1
        }
    }
    // Same one-second countdown for the reset dialog.
    LaunchedEffect(resetCountdown.intValue) {
        if (resetCountdown.intValue > 0) {
            delay(1000)
            resetCountdown.intValue -= 1
        }
    }

    // The reset's own success message closes the dialog, in whatever frame it arrives, so it shows
    // on the login form where the new password is used.
    LaunchedEffect(uiState.infoMessage) {
        // The comparison is against an exact literal, so the dialog closes only if the view
        // model's infoMessage matches this text character for character. The key is infoMessage
        // alone, so the same message arriving twice in a row does not run this again.
        if (uiState.infoMessage == "密码已重置，请使用新密码登录") showResetDialog.value = false
    }

    // Either the request's loading flag or the AUTHORIZING status disables the WeChat button, so a
    // second start cannot be issued while either is set.
    val isWechatBusy = uiState.isWechatLoading || uiState.status == AuthStatus.AUTHORIZING

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // widthIn caps the card at 480.dp, so the form stays narrow on wide screens.
        MeechoGlassCard(modifier = Modifier.widthIn(max = 480.dp), cornerRadius = 28.dp) {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(
                    text = "RenleZo",
                    color = MeechoColors.VioletInk,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.headlineMedium,
                )
                Text(
                    text = "登录后同步你的词书与学习进度",
                    color = MeechoColors.MutedText,
                    style = MaterialTheme.typography.bodyMedium,
                )
                OutlinedTextField(
                    value = email.value,
                    onValueChange = EmailChangeAction(onClearMessages, email),
                    label = { Text("邮箱") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                    modifier = Modifier.fillMaxWidth(),
                )
                // PasswordVisualTransformation masks only what is drawn; password.value holds the
                // plain text.
                OutlinedTextField(
                    value = password.value,
                    onValueChange = PasswordChangeAction(onClearMessages, password),
                    label = { Text("密码") },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    modifier = Modifier.fillMaxWidth(),
                )

                // These are the shared messages, so an error or info message from a dialog request
                // also appears here behind the dialog.
                AuthMessages(errorMessage = uiState.errorMessage, infoMessage = uiState.infoMessage)

                // Signing in (email or WeChat) needs the accepted agreement, so both buttons stay
                // disabled until the box is ticked.
                MeechoPrimaryButton(
                    onClick = EmailLoginAction(onClearMessages, authViewModel::loginByEmail, email, password),
                    enabled = hasAcceptedAgreement.value && !uiState.isEmailLoginLoading,
                    content = EmailLoginButtonLabel(uiState),
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    // OpenRegisterDialogAction receives the login email and the dialog's own email
                    // holder, the same arguments that OpenResetDialogAction gets.
                    TextButton(
                        onClick = OpenRegisterDialogAction(
                            onClearMessages, registerLocalError, email, registerEmail, showRegisterDialog
                        ),
                    ) { Text("注册账号", color = MeechoColors.LavenderDeep) }
                    // OpenResetDialogAction clears the messages and the local error, copies the
                    // login email into resetEmail and shows the dialog. It leaves resetCode and
                    // both password fields as they were, so text typed in an earlier opening is
                    // still there.
                    TextButton(
                        onClick = OpenResetDialogAction(
                            onClearMessages, resetLocalError, email, resetEmail, showResetDialog
                        ),
                    ) { Text("忘记密码？", color = MeechoColors.LavenderDeep) }
                }
                // The label object is invoked inside the button's content lambda, so it runs on
                // each recomposition and follows the current uiState.
                MeechoPrimaryButton(
                    onClick = WechatLoginClickAction(onClearMessages, authViewModel::startWechatLogin),
                    enabled = hasAcceptedAgreement.value && !isWechatBusy,
                    containerColor = MeechoColors.TealDeep,
                    height = 52.dp,
                ) { WechatButtonLabel(uiState).invoke() }

                // AgreementCheckedChange writes the new checked value into hasAcceptedAgreement.
                AgreementRow(
                    checked = hasAcceptedAgreement.value,
                    onCheckedChange = AgreementCheckedChange(hasAcceptedAgreement),
                    onOpenUserAgreement = onOpenUserAgreement,
                    onOpenPrivacyPolicy = onOpenPrivacyPolicy,
                )
            }
        }
    }

    // The dialog is composed only while the flag is true. Its holders live in LoginScreen, so
    // closing and reopening the dialog keeps the typed values.
    if (showRegisterDialog.value) {
        // Sending is allowed only when no send is in flight and the countdown is 0; with 37
        // seconds left, for example, the button stays disabled. The local error wins over the
        // shared error, while the info message always comes from uiState.
        EmailCodeDialog(
            title = "邮箱注册",
            email = registerEmail,
            code = registerCode,
            password = registerPassword,
            confirmPassword = registerConfirmPassword,
            onEmailChange = RegisterEmailChange(onClearMessages, registerEmail, registerLocalError),
            onCodeChange = RegisterCodeChange(onClearMessages, registerCode, registerLocalError),
            onPasswordChange = RegisterPasswordChange(onClearMessages, registerPassword, registerLocalError),
            onConfirmPasswordChange = RegisterConfirmPasswordChange(
                onClearMessages, registerConfirmPassword, registerLocalError
            ),
            onSendCode = SendRegisterCodeClick(
                onClearMessages, authViewModel::sendRegisterCode, registerLocalError, registerEmail, registerCooldownArmed
            ),
            sendCodeEnabled = !uiState.isSendRegisterCodeLoading && registerCountdown.intValue == 0,
            sendCodeLabel = { with(SendRegisterCodeLabel(uiState, registerCountdown)) { invoke() } },
            errorMessage = registerLocalError.value ?: uiState.errorMessage,
            infoMessage = uiState.infoMessage,
            // Registration signs the user in, so it needs the accepted agreement like login does.
            hint = if (hasAcceptedAgreement.value) null else "请先勾选同意《用户协议》和《隐私政策》",
            onSubmit = RegisterClickAction(
                onClearMessages,
                authViewModel::registerByEmail,
                registerEmail,
                registerCode,
                registerPassword,
                registerConfirmPassword,
                registerLocalError,
            ),
            submitEnabled = hasAcceptedAgreement.value && !uiState.isRegisterLoading,
            submitLabel = { with(RegisterButtonLabel(uiState)) { invoke() } },
            onDismiss = CloseRegisterDialogAction(showRegisterDialog),
        )
    }

    // Unlike registration, reset shows no hint and its submit button depends only on the loading
    // flag, so the agreement box is not required here. Success closes this dialog through the
    // infoMessage effect above.
    if (showResetDialog.value) {
        EmailCodeDialog(
            title = "找回密码",
            email = resetEmail,
            code = resetCode,
            password = resetPassword,
            confirmPassword = resetConfirmPassword,
            onEmailChange = ResetEmailChangeAction(onClearMessages, resetEmail, resetLocalError),
            onCodeChange = ResetCodeChangeAction(onClearMessages, resetCode, resetLocalError),
            onPasswordChange = ResetPasswordChangeAction(onClearMessages, resetPassword, resetLocalError),
            onConfirmPasswordChange = ResetConfirmPasswordChangeAction(
                onClearMessages, resetConfirmPassword, resetLocalError
            ),
            onSendCode = SendResetCodeAction(
                onClearMessages, authViewModel::sendPasswordResetCode, resetLocalError, resetEmail, resetCooldownArmed
            ),
            sendCodeEnabled = !uiState.isSendResetCodeLoading && resetCountdown.intValue == 0,
            sendCodeLabel = SendResetCodeButtonLabel(uiState, resetCountdown),
            errorMessage = resetLocalError.value ?: uiState.errorMessage,
            infoMessage = uiState.infoMessage,
            hint = null,
            onSubmit = ResetPasswordSubmitAction(
                onClearMessages,
                authViewModel::resetPassword,
                resetEmail,
                resetCode,
                resetPassword,
                resetConfirmPassword,
                resetLocalError,
            ),
            submitEnabled = !uiState.isResetPasswordLoading,
            submitLabel = ResetPasswordButtonLabel(uiState),
            onDismiss = CloseResetDialogAction(showResetDialog),
        )
    }
}

/**
 * Both lines appear when both messages are set, error first; a null message draws nothing.
 */
@Composable
private fun AuthMessages(errorMessage: String?, infoMessage: String?) {
    errorMessage?.let {
        Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
    }
    infoMessage?.let {
        Text(it, color = MeechoColors.TealDeep, style = MaterialTheme.typography.bodySmall)
    }
}

/**
 * The checkbox and its leading text toggle together; the two document names open their pages.
 */
@Composable
private fun AgreementRow(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    onOpenUserAgreement: () -> Unit,
    onOpenPrivacyPolicy: () -> Unit,
) {
    // Only the inner Row is toggleable. The two document names sit beside it, so tapping them
    // opens a page without changing the tick.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Row(
            modifier = Modifier.toggleable(
                value = checked,
                role = Role.Checkbox,
                onValueChange = onCheckedChange,
            ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With onCheckedChange = null the Checkbox has no click handling of its own, so the
            // parent toggleable is the only touch and accessibility target for the pair.
            Checkbox(checked = checked, onCheckedChange = null)
            Text("我已阅读并同意", color = MeechoColors.MutedText, style = MaterialTheme.typography.bodySmall)
        }
        // Each document name has its own clickable, outside the toggleable row.
        Text(
            text = "《用户协议》",
            color = MeechoColors.LavenderDeep,
            style = MaterialTheme.typography.bodySmall,
            modifier = Modifier.clickable(onClick = onOpenUserAgreement),
        )
        Text("和", color = MeechoColors.MutedText, style = MaterialTheme.typography.bodySmall)
        Text(
            text = "《隐私政策》",
            color = MeechoColors.LavenderDeep,
            style = MaterialTheme.typography.bodySmall,
            modifier = Modifier.clickable(onClick = onOpenPrivacyPolicy),
        )
    }
}

/**
 * The register and reset dialogs share this shape: email, code with its send button, password
 * and its confirmation.
 */
@Composable
private fun EmailCodeDialog(
    title: String,
    email: MutableState<String>,
    code: MutableState<String>,
    password: MutableState<String>,
    confirmPassword: MutableState<String>,
    onEmailChange: (String) -> Unit,
    onCodeChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    onConfirmPasswordChange: (String) -> Unit,
    onSendCode: () -> Unit,
    sendCodeEnabled: Boolean,
    sendCodeLabel: @Composable RowScope.() -> Unit,
    errorMessage: String?,
    infoMessage: String?,
    hint: String?,
    onSubmit: () -> Unit,
    submitEnabled: Boolean,
    submitLabel: @Composable RowScope.() -> Unit,
    onDismiss: () -> Unit,
) {
    // onDismissRequest uses the same callback as the cancel button, so a tap outside or the back
    // gesture closes the dialog just as cancel does.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title, color = MeechoColors.VioletInk) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = email.value,
                    onValueChange = onEmailChange,
                    label = { Text("邮箱") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                    modifier = Modifier.fillMaxWidth(),
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // weight(1f) gives the code field all the width the send button does not use.
                    OutlinedTextField(
                        value = code.value,
                        onValueChange = onCodeChange,
                        label = { Text("验证码") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        modifier = Modifier.weight(1f),
                    )
                    // The label lambda becomes the button content and runs in the button's
                    // RowScope.
                    TextButton(onClick = onSendCode, enabled = sendCodeEnabled, content = sendCodeLabel)
                }
                // The label states the eight-character rule; this composable does not check the
                // length itself.
                OutlinedTextField(
                    value = password.value,
                    onValueChange = onPasswordChange,
                    label = { Text("密码（至少 8 位）") },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    modifier = Modifier.fillMaxWidth(),
                )
                OutlinedTextField(
                    value = confirmPassword.value,
                    onValueChange = onConfirmPasswordChange,
                    label = { Text("确认密码") },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    modifier = Modifier.fillMaxWidth(),
                )
                // A non-null hint is drawn above the messages in muted text.
                hint?.let { Text(it, color = MeechoColors.MutedText, style = MaterialTheme.typography.bodySmall) }
                AuthMessages(errorMessage = errorMessage, infoMessage = infoMessage)
            }
        },
        confirmButton = {
            Button(
                onClick = onSubmit,
                enabled = submitEnabled,
                colors = ButtonDefaults.buttonColors(containerColor = MeechoColors.LavenderDeep),
                content = submitLabel,
            )
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("取消") }
        },
    )
}
