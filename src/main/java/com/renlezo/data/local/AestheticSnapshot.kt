/*
 * Immutable bundle of appearance settings, each with a default used when omitted.
 */
package com.renlezo.data.local

data class AestheticSnapshot(
    val detailCardOpacity: Float = 0.88f,
    val choiceButtonOpacity: Float = 0.15f,
    val maskOpacity: Float = 1f,
    val fontFamilyChoice: String = "system_default",
    val detailCardGradientEnabled: Boolean = true
)
