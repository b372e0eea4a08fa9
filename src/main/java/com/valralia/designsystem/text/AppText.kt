/*
 * Shows text in the given style, or in the surrounding LocalTextStyle when none is given, so an
 * optional style can be passed straight through.
 */
package com.valralia.designsystem.text

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle

@Composable
fun AppText(text: String, modifier: Modifier = Modifier, style: TextStyle? = null) {
    Text(text, modifier, style = style ?: LocalTextStyle.current)
}

/** A required field's label ends in " *". */
fun String.requiredMark(isRequired: Boolean) = if (isRequired) "$this *" else this
