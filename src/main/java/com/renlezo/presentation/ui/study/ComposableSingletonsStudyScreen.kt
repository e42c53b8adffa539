/*
 * Keeps ten composable lambdas for the study screen in private fields of one object and returns
 * them through internal getters, so each getter yields the same instance on every call. Nine carry
 * a RowScope receiver and draw a text label, while the first draws the back-arrow icon. Two pairs
 * repeat identical text as separate instances.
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

/** Shared composable lambdas used by the study screen. */
public object ComposableSingletonsStudyScreenKt {
  /**
   * This one has no receiver, so it fits a plain () -> Unit slot. The "Back" description is the
   * text accessibility services read for the icon.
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

  /**
   * Shows the same text as lambda_2 but is its own instance, so changing one label leaves the
   * other as it is.
   */
  private val lambda_3: @Composable RowScope.() -> Unit =
      {
        Text(
          text = "返回首页"
        )
      }

  private val lambda_4: @Composable RowScope.() -> Unit =
      {
        Text(
          text = "展开详情"
        )
      }

  private val lambda_5: @Composable RowScope.() -> Unit =
      {
        Text(
          text = "Next (下一题)"
        )
      }

  /**
   * Duplicates lambda_5's label as a distinct instance, so the two can diverge independently.
   */
  private val lambda_6: @Composable RowScope.() -> Unit =
      {
        Text(
          text = "Next (下一题)"
        )
      }

  private val lambda_7: @Composable RowScope.() -> Unit =
      {
        Text(
          text = "忘记"
        )
      }

  private val lambda_8: @Composable RowScope.() -> Unit =
      {
        Text(
          text = "模糊"
        )
      }

  private val lambda_9: @Composable RowScope.() -> Unit =
      {
        Text(
          text = "记得"
        )
      }

  /**
   * The explicit color and 18.sp size override those in titleMedium, which still supplies its
   * remaining attributes along with the bold weight. Because the style comes from MaterialTheme,
   * it follows whichever theme is current when this composes.
   */
  private val lambda_10: @Composable RowScope.() -> Unit =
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

  internal fun getLambda_9(): @Composable RowScope.() -> Unit =
      lambda_9

  /**
   * Like every getter here, it returns the stored field instead of building a new lambda, so
   * callers receive the identical object on each recomposition.
   */
  internal fun getLambda_10(): @Composable RowScope.() -> Unit =
      lambda_10
}
