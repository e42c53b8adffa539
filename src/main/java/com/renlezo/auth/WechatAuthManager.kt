/*
 * Starts WeChat sign-in by checking that the WeChat app is installed and then sending an
 * authorization request through a lazily built SDK client; the Result reports only whether that
 * request could be dispatched.
 */
package com.renlezo.auth

import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class WechatAuthManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /**
     * The client is created and registered on first access, so no SDK setup happens until login
     * runs.
     */
    private val wxApi: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(context, /* appId = */ "YOUR_WECHAT_APP_ID", /* checkSignature = */ true).apply {
            registerApp("YOUR_WECHAT_APP_ID")
        }
    }

    /**
     * 拉起微信授权面板。
     */
    fun login(): Result<Unit> {
        if (!wxApi.isWXAppInstalled) {
            return Result.failure(IllegalStateException("未检测到微信客户端"))
        }

        val request = SendAuth.Req().apply {
            // 仅申请用户信息读取权限
            scope = "snsapi_userinfo"
            state = "medical_vocab_stage_b"
        }

        // A true result means the request was handed to WeChat, not that the user granted access.
        return if (wxApi.sendReq(request)) {
            Result.success(Unit)
        } else {
            Result.failure(IllegalStateException("拉起微信授权失败"))
        }
    }
}
