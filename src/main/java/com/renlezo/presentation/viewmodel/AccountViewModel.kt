/*
 * Holds the state for an account screen, drawing on two sources: local preferences from
 * UserPreferencesStore and remote account data from AuthRepository. The two preference flows are
 * exposed as StateFlows that stay collected for five seconds after the last subscriber leaves.
 * Remote profile, devices, loading flag and messages live in one AccountUiState that is replaced
 * by copy. Each action launches a coroutine in viewModelScope and wraps the repository call in
 * runCatching, so failures become errorMessage text instead of exceptions. Creating the view model
 * starts the profile fetch and the device fetch straight away.
 */
package com.renlezo.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renlezo.auth.AuthRepository
import com.renlezo.data.local.AestheticSnapshot
import com.renlezo.data.local.UserPreferencesStore
import com.renlezo.data.local.UserProfileSnapshot
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class AccountViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val userPrefs: UserPreferencesStore
) : ViewModel() {

    /**
     * Until the store emits, collectors see a snapshot whose four fields are all null.
     */
    val localProfile: StateFlow<UserProfileSnapshot> = userPrefs.userProfileFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), UserProfileSnapshot(null, null, null, null))

    /**
     * These defaults are shown only until the store's first emission.
     */
    val aesthetics: StateFlow<AestheticSnapshot> = userPrefs.aestheticsFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), AestheticSnapshot(0.88f, 0.15f, 1.0f, "system_default", true))

    private val _uiState = MutableStateFlow(AccountUiState())
    val uiState: StateFlow<AccountUiState> = _uiState.asStateFlow()

    /**
     * Both fetches run in parallel. Whichever finishes last decides errorMessage, and a successful
     * device fetch clears it.
     */
    init {
        fetchRemoteProfile()
        fetchDevices()
    }

    /**
     * Only this fetch and the mutating actions toggle isLoading. A failure leaves remoteProfile at
     * its previous value.
     */
    fun fetchRemoteProfile() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            runCatching {
                authRepository.getProfile()
            }.onSuccess { profile ->
                _uiState.update { it.copy(isLoading = false, remoteProfile = profile) }
            }.onFailure { throwable ->
                _uiState.update { state -> state.copy(isLoading = false, errorMessage = throwable.message) }
            }
        }
    }

    /**
     * This fetch never touches isLoading, so a device refresh shows no loading state. On success
     * the device list, the limit and the current id are all replaced together.
     */
    fun fetchDevices() {
        viewModelScope.launch {
            runCatching { authRepository.listDevices() }
                .onSuccess { resp ->
                    _uiState.update { it.copy(devices = resp.devices, maxDevices = resp.max_devices, currentDeviceId = resp.current_device_id, errorMessage = null) }
                }
                .onFailure { throwable ->
                    _uiState.update { it.copy(errorMessage = throwable.message) }
                }
        }
    }

    /**
     * On success the list is refreshed through fetchDevices, which runs as a separate coroutine
     * after isLoading is already false.
     */
    fun revokeDevice(deviceId: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null, deviceMessage = null) }
            runCatching { authRepository.revokeDevice(deviceId) }
                .onSuccess {
                    // deviceMessage stays set until clearMessages or the next revoke resets it.
                    _uiState.update { it.copy(isLoading = false, deviceMessage = "Device removed") }
                    fetchDevices()
                }
                .onFailure { throwable ->
                    _uiState.update { it.copy(isLoading = false, errorMessage = throwable.message) }
                }
        }
    }

    /**
     * A null argument leaves that part of the stored profile as it is. When both are given, the
     * nickname is saved first, then the avatar, in sequence within one coroutine.
     */
    fun updateLocalProfile(nickname: String?, avatarUri: String?) {
        viewModelScope.launch {
            if (nickname != null) {
                // saveProfile removes the avatar when given null, so the stored one is passed back.
                userPrefs.saveProfile(nickname, userPrefs.userProfileFlow.first().localAvatarUri)
            }
            if (avatarUri != null) {
                userPrefs.saveAvatarForCurrentUser(avatarUri)
            }
        }
    }

    fun updateNickname(nickname: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null, activationSuccessMessage = null) }
            // If the call fails, remoteProfile keeps its last value and only errorMessage changes.
            runCatching { authRepository.updateNickname(nickname) }
                .onSuccess { remote ->
                    _uiState.update { it.copy(isLoading = false, remoteProfile = remote, activationSuccessMessage = null) }
                    // The dashboard header reads the local profile, so the new nickname goes there too.
                    updateLocalProfile(remote.nickname, null)
                }
                .onFailure { t -> _uiState.update { it.copy(isLoading = false, errorMessage = "昵称更新失败：${t.message}") } }
        }
    }

    /**
     * On success the returned profile replaces remoteProfile. On failure only the prefixed error
     * text is set.
     */
    fun activateCode(code: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null, activationSuccessMessage = null) }
            runCatching { authRepository.activateCode(code) }
                .onSuccess { remote ->
                    _uiState.update { it.copy(isLoading = false, remoteProfile = remote, activationSuccessMessage = "激活成功，您已成为内测用户！") }
                }
                .onFailure { t -> _uiState.update { it.copy(isLoading = false, errorMessage = "激活失败：${t.message}") } }
        }
    }

    /**
     * isLoading is left untouched, so clearing messages during a request does not hide the loading
     * state.
     */
    fun clearMessages() {
        _uiState.update { it.copy(errorMessage = null, deviceMessage = null, activationSuccessMessage = null) }
    }

    /**
     * No uiState change happens here. The aesthetics StateFlow reads the store's flow, so a saved
     * value can appear only through that flow.
     */
    fun updateAesthetics(
        detailCardOpacity: Float,
        choiceButtonOpacity: Float,
        maskOpacity: Float,
        fontFamilyChoice: String,
        detailCardGradientEnabled: Boolean
    ) {
        viewModelScope.launch {
            userPrefs.saveAesthetics(detailCardOpacity, choiceButtonOpacity, maskOpacity, fontFamilyChoice, detailCardGradientEnabled)
        }
    }
}
