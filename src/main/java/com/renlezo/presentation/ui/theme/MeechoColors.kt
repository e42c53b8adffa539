/*
 * Central brand palette as Compose colors; each value is a 0xAARRGGBB literal, so the top byte
 * sets opacity.
 */
package com.renlezo.presentation.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Meecho Study 品牌色板
 * 集中定义避免散落十六进制字面量
 */
object MeechoColors {
    // 浅色
    val Pearl = Color(0xFFFFFBFF)
    val Mist = Color(0xFFF7F1FB)
    val Lavender = Color(0xFFE7DDF5)
    val LavenderDeep = Color(0xFF7E62A7)

    // 深紫 / 次要文字
    val VioletInk = Color(0xFF31283D)
    val MutedText = Color(0xFF6E657A)

    // 半透明玻璃面板
    val Glass = Color(0xEFFFFFFF)
    /**
     * GlassStrong has a higher alpha byte than Glass, so it is the more opaque panel fill.
     */
    val GlassStrong = Color(0xF7FFFFFF)
    /**
     * Stroke has a lower alpha than both glass fills.
     */
    val Stroke = Color(0xB8FFFFFF)

    // 柔和阴影
    val SoftShadow = Color(0x334F3B72)

    // 强调色
    val Rose = Color(0xFFD9AAA7)
    val Sage = Color(0xFFAFC8B7)
    val Mauve = Color(0xFFCBB9D8)
    val TealDeep = Color(0xFF2F7D7A)
    val MintSkin = Color(0xFF2E7D5B)
    // VioletInk at 45%: unselected tab items
    val Ink45 = VioletInk.copy(alpha = 0.45f)
}
