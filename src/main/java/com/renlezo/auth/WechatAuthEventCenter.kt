/*
 * Process-wide broadcast point for WechatAuthEvent values: emit pushes them in, and collectors
 * observe them through the read-only events flow.
 */
package com.renlezo.auth

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object WechatAuthEventCenter {
    private val _events = MutableSharedFlow<WechatAuthEvent>(extraBufferCapacity = 4)
    val events: SharedFlow<WechatAuthEvent> = _events

    fun emit(event: WechatAuthEvent) {
        _events.tryEmit(event)
    }
}
