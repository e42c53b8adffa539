/*
 * Receives WeChat SDK callbacks: each launching or new intent goes to a WeChat API object, which
 * calls onResp, where the response becomes one Success or Fail event on WechatAuthEventCenter
 * before the activity finishes.
 */
package com.renlezo.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.renlezo.auth.WechatAuthEvent
import com.renlezo.auth.WechatAuthEventCenter
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信授权回调入口。
 * - 接收微信 SDK 返回后解析 `SendAuth.Resp`
 * - 成功时向事件总线广播 code
 * - 失败时广播失败原因
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i(TAG, "onCreate handleIntent appId=YOUR_WECHAT_APP_ID")
        // A fresh API object is built per intent with this activity as handler, so onResp and
        // onReq run on this instance.
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see this callback rather than the
        // launching one.
        setIntent(intent)
        Log.i(TAG, "onNewIntent handleIntent action=${intent?.action}")
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).handleIntent(intent, this)
    }

    /**
     * 微信返回授权结果。
     */
    override fun onResp(resp: BaseResp?) {
        // A null response or one of any other type becomes null here and is reported as a parse
        // failure.
        val authResp = resp as? SendAuth.Resp
        Log.i(
            TAG,
            "onResp errCode=${authResp?.errCode} codeEmpty=${authResp?.code.isNullOrBlank()}"
        )
        when {
            authResp == null -> {
                Log.e(TAG, "wechat callback parse failed")
                WechatAuthEventCenter.emit(WechatAuthEvent.Fail("微信回调解析失败"))
            }
            // OK with a blank code is not a success; it falls to the else branch and reports that
            // error code.
            authResp.errCode == BaseResp.ErrCode.ERR_OK && !authResp.code.isNullOrBlank() -> {
                Log.i(TAG, "wechat auth success, emit code")
                WechatAuthEventCenter.emit(
                    WechatAuthEvent.Success(code = authResp.code)
                )
            }
            authResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL -> {
                Log.w(TAG, "wechat auth cancelled by user")
                WechatAuthEventCenter.emit(WechatAuthEvent.Fail("你已取消微信登录"))
            }
            else -> {
                Log.e(TAG, "wechat auth failed errCode=${authResp.errCode}")
                WechatAuthEventCenter.emit(
                    WechatAuthEvent.Fail("微信登录失败，错误码: ${authResp.errCode}")
                )
            }
        }
        // Reached after every branch, so each response emits exactly one event and closes the
        // activity.
        finish()
    }

    /**
     * Requests sent from WeChat are ignored.
     */
    override fun onReq(req: BaseReq?) = Unit

    companion object {
        private const val TAG = "WXEntryActivity"
    }
}
