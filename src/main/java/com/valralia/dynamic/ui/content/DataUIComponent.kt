/*
 * Shows a card cell's value as text in the given style, or empty text when the value is null.
 */
package com.valralia.dynamic.ui.content

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import com.valralia.designsystem.text.AppText
import com.valralia.dynamic.models.domain.screen.ControlUI

@Composable
fun DataUIComponent(modifier: Modifier, control: ControlUI?, value: String?, style: TextStyle?) {
    AppText(value.orEmpty(), modifier, style)
}
