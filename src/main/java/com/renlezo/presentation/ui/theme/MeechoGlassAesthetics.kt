/*
 * Default glass-effect opacities and a gradient switch for detail cards, choice buttons and masks.
 */
package com.renlezo.presentation.ui.theme

data class MeechoGlassAesthetics(
    val detailCardOpacity: Float = 0.88f,
    val choiceButtonOpacity: Float = 0.15f,
    val maskOpacityMultiplier: Float = 1.0f,
    val detailCardGradientEnabled: Boolean = true
)
