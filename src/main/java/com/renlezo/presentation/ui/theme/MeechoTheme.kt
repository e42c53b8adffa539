/*
 * Builds the app's Material 3 theme from saved user look settings, which it reads through a Hilt
 * entry point, and uses fixed defaults when that lookup fails. MeechoTheme collects a settings
 * snapshot and maps its font choice to a FontFamily. It rebuilds every typography style with that
 * family and publishes the opacity settings through LocalMeechoGlassAesthetics, then wraps content
 * in MaterialTheme with a fixed light color scheme. MeechoScreenBackground paints two stacked
 * gradients behind screen content.
 */
package com.renlezo.presentation.ui.theme

import android.graphics.Typeface
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import com.renlezo.data.local.AestheticSnapshot
import com.renlezo.data.local.UserPreferencesStore
import dagger.hilt.android.EntryPointAccessors

/**
 * Because this local is static, reads are not tracked, so providing a new value recomposes the
 * whole provided subtree. Code outside MeechoTheme gets a default-constructed
 * MeechoGlassAesthetics.
 */
val LocalMeechoGlassAesthetics = staticCompositionLocalOf {
    MeechoGlassAesthetics()
}

private val MeechoLightScheme = lightColorScheme(
    primary = MeechoColors.LavenderDeep,
    onPrimary = Color.White,
    primaryContainer = Color(0xFFE9DDF7),
    onPrimaryContainer = MeechoColors.VioletInk,
    secondary = Color(0xFF8E78A9),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFECE3F6),
    onSecondaryContainer = MeechoColors.VioletInk,
    tertiary = Color(0xFF8A7F9D),
    onTertiary = Color.White,
    background = MeechoColors.Pearl,
    onBackground = MeechoColors.VioletInk,
    surface = MeechoColors.Glass,
    onSurface = MeechoColors.VioletInk,
    surfaceVariant = Color(0xFFEDE6F3),
    onSurfaceVariant = MeechoColors.MutedText,
    error = Color(0xFFB56D6B),
    onError = Color.White,
    errorContainer = Color(0xFFFFE7E5),
    onErrorContainer = Color(0xFF623130),
    outline = Color(0xFF8F849C)
)

/**
 * Only the five listed keys select a family. Any other string falls through to FontFamily.Default,
 * including "system_default", which the theme uses as its initial value.
 */
private fun mapFontFamily(choice: String): FontFamily = when (choice) {
    "monospace" -> FontFamily.Monospace
    "serif" -> FontFamily.Serif
    "cursive" -> FontFamily.Cursive
    "sans_condensed" -> {
        // Typeface.create resolves a system font family by name, and FontFamily(typeface) wraps
        // that platform Typeface for Compose.
        val typeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL)
        FontFamily(typeface)
    }
    "sans_medium" -> {
        val typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        FontFamily(typeface)
    }
    else -> FontFamily.Default
}

/**
 * Copies each of the fifteen default Material 3 styles and swaps only the font family. Sizes,
 * weights, line heights and letter spacing stay at the library defaults.
 */
private fun getCustomTypography(fontFamily: FontFamily): Typography {
    val base = Typography()
    return Typography(
        displayLarge = base.displayLarge.copy(fontFamily = fontFamily),
        displayMedium = base.displayMedium.copy(fontFamily = fontFamily),
        displaySmall = base.displaySmall.copy(fontFamily = fontFamily),
        headlineLarge = base.headlineLarge.copy(fontFamily = fontFamily),
        headlineMedium = base.headlineMedium.copy(fontFamily = fontFamily),
        headlineSmall = base.headlineSmall.copy(fontFamily = fontFamily),
        titleLarge = base.titleLarge.copy(fontFamily = fontFamily),
        titleMedium = base.titleMedium.copy(fontFamily = fontFamily),
        titleSmall = base.titleSmall.copy(fontFamily = fontFamily),
        bodyLarge = base.bodyLarge.copy(fontFamily = fontFamily),
        bodyMedium = base.bodyMedium.copy(fontFamily = fontFamily),
        bodySmall = base.bodySmall.copy(fontFamily = fontFamily),
        labelLarge = base.labelLarge.copy(fontFamily = fontFamily),
        labelMedium = base.labelMedium.copy(fontFamily = fontFamily),
        labelSmall = base.labelSmall.copy(fontFamily = fontFamily)
    )
}

@Composable
fun MeechoTheme(
    content: @Composable () -> Unit
) {
    // The application context is used because the entry point is looked up at application scope,
    // and it gives remember a key that stays the same across activities.
    val context = LocalContext.current.applicationContext
    // Null when the Hilt entry point cannot be resolved; default aesthetics are used then.
    val store: UserPreferencesStore? = remember(context) {
        // Resolution runs only once per context, because it sits inside remember. Any exception it
        // throws becomes null.
        runCatching {
            EntryPointAccessors.fromApplication(
                context,
                UserPreferencesStoreEntryPoint::class.java
            ).userPreferencesStore()
        }.getOrNull()
    }
    // The store is remembered, so this branch stays the same from one recomposition to the next.
    // The initial snapshot is shown until the flow first emits. detailCardGradientEnabled is left
    // at the AestheticSnapshot default.
    val aesthetics by if (store != null) {
        store.aestheticsFlow.collectAsState(
            initial = AestheticSnapshot(
                detailCardOpacity = 0.88f,
                choiceButtonOpacity = 0.15f,
                maskOpacity = 1.0f,
                fontFamilyChoice = "system_default"
            )
        )
    } else {
        // Without a store, this state is never written, so the theme keeps these defaults for the
        // life of the composition.
        remember {
            mutableStateOf(
                AestheticSnapshot(
                    detailCardOpacity = 0.88f,
                    choiceButtonOpacity = 0.15f,
                    maskOpacity = 1.0f,
                    fontFamilyChoice = "system_default"
                )
            )
        }
    }
    // The key is the choice string, so changing an opacity does not create a new Typeface or
    // FontFamily.
    val fontFamily = remember(aesthetics.fontFamilyChoice) {
        mapFontFamily(aesthetics.fontFamilyChoice)
    }
    val dynamicTypography = remember(fontFamily) {
        getCustomTypography(fontFamily)
    }
    // The key is the whole snapshot, so a change to any field gives a new object, and through the
    // static local every part of content recomposes. The snapshot's maskOpacity becomes
    // maskOpacityMultiplier.
    val glassAesthetics = remember(aesthetics) {
        MeechoGlassAesthetics(
            detailCardOpacity = aesthetics.detailCardOpacity,
            choiceButtonOpacity = aesthetics.choiceButtonOpacity,
            maskOpacityMultiplier = aesthetics.maskOpacity,
            detailCardGradientEnabled = aesthetics.detailCardGradientEnabled
        )
    }
    CompositionLocalProvider(
        LocalMeechoGlassAesthetics provides glassAesthetics
    ) {
        // The color scheme is always the light one; only typography and the glass settings follow
        // user preferences.
        MaterialTheme(
            colorScheme = MeechoLightScheme,
            typography = dynamicTypography,
            content = content
        )
    }
}

@Composable
fun MeechoScreenBackground(
    content: @Composable () -> Unit
) {
    // The outer Box fills the available space and draws a three-stop vertical gradient from top to
    // bottom as its base.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color(0xFFFFFCFF),
                        Color(0xFFF7F0FB),
                        Color(0xFFFDFBFF)
                    )
                )
            )
    ) {
        // This overlay is drawn after the base gradient, so it sits above it. It fades from a
        // partly transparent tint to transparent within a 900-pixel radius, centered on the box by
        // default.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            Color(0x55D9C7F1),
                            Color.Transparent
                        ),
                        radius = 900f
                    )
                )
        )
        // Content is the last child of the Box, so it draws above both gradients. It is not forced
        // to fill the screen.
        content()
    }
}
