/*
 * Draws card cells: an empty spacer, a control's label, or an image decoded from base64 text,
 * which falls back to a spacer when decoding fails.
 */
package com.valralia.dynamic.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.text.TextStyle
import com.valralia.designsystem.text.AppText
import com.valralia.dynamic.models.domain.screen.ControlUI
import java.util.Base64

@Composable
fun BlankUIComponent(modifier: Modifier = Modifier) {
    Spacer(modifier)
}

@Composable
fun LabelUIComponent(modifier: Modifier, control: ControlUI?, value: String?, style: TextStyle?) {
    // Shows the control's label rather than the value; a null control gives empty text.
    AppText(control?.label.orEmpty(), modifier, style)
}

/** The image whose file bytes this base64 holds, or null when it holds none. */
internal fun String?.toImageBitmap(): ImageBitmap? =
    runCatching { org.jetbrains.skia.Image.makeFromEncoded(Base64.getDecoder().decode(this)).toComposeImageBitmap() }.getOrNull()

@Composable
fun CardImageUIComponent(modifier: Modifier, value: String?) {
    // Text that will not decode gives a spacer with the same modifier, so the cell keeps its place
    // without showing an error.
    value.toImageBitmap()?.let { Image(it, "Card image", modifier) } ?: BlankUIComponent(modifier)
}
