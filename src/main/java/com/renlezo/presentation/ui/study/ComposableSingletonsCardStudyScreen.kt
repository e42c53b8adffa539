/*
 * Holds eight composable lambdas in private fields of one object and hands them out through
 * internal getters, so each getter returns the same lambda instance on every call rather than
 * building a new one. Seven take a RowScope receiver and draw a text label, and one draws the
 * back-arrow icon.
 */
package com.renlezo.presentation.ui.study

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** Shared composable lambdas used by the card study screen. */
public object ComposableSingletonsCardStudyScreenKt {
  /**
   * Unlike the rest, this one has no receiver, so it fits a slot typed () -> Unit. Its
   * contentDescription gives accessibility services a label for the icon.
   */
  private val lambda_1: @Composable () -> Unit =
      {
        Icon(
          imageVector = Icons.Default.ArrowBack,
          contentDescription = "Back"
        )
      }

  private val lambda_2: @Composable RowScope.() -> Unit =
      {
        Text(
          text = "返回首页"
        )
      }

  private val lambda_3: @Composable RowScope.() -> Unit =
      {
        Text(
          text = "Next (下一题)"
        )
      }

  /**
   * Renders the same text as lambda_3 but is a separate instance, so editing one label leaves the
   * other unchanged.
   */
  private val lambda_4: @Composable RowScope.() -> Unit =
      {
        Text(
          text = "Next (下一题)"
        )
      }

  private val lambda_5: @Composable RowScope.() -> Unit =
      {
        Text(
          text = "忘记"
        )
      }

  private val lambda_6: @Composable RowScope.() -> Unit =
      {
        Text(
          text = "模糊"
        )
      }

  private val lambda_7: @Composable RowScope.() -> Unit =
      {
        Text(
          text = "记得"
        )
      }

  /**
   * The explicit color and fontSize take precedence over the values in titleMedium, so that style
   * contributes only its other attributes plus the bold weight. The typography is read from the
   * current MaterialTheme each time this composes.
   */
  private val lambda_8: @Composable RowScope.() -> Unit =
      {
        Text(
          text = "过",
          color = Color(0xFF03A9F4),
          fontSize = 18.sp,
          style = MaterialTheme.typography.titleMedium.copy(
            fontWeight = FontWeight.Bold
          )
        )
      }

  /**
   * Each getter returns its stored field and never a fresh lambda. Being internal, they reach only
   * code in the same module.
   */
  internal fun getLambda_1(): @Composable () -> Unit = lambda_1

  internal fun getLambda_2(): @Composable RowScope.() -> Unit =
      lambda_2

  internal fun getLambda_3(): @Composable RowScope.() -> Unit =
      lambda_3

  internal fun getLambda_4(): @Composable RowScope.() -> Unit =
      lambda_4

  internal fun getLambda_5(): @Composable RowScope.() -> Unit =
      lambda_5

  internal fun getLambda_6(): @Composable RowScope.() -> Unit =
      lambda_6

  internal fun getLambda_7(): @Composable RowScope.() -> Unit =
      lambda_7

  internal fun getLambda_8(): @Composable RowScope.() -> Unit =
      lambda_8
}
