/*
 * An icon button whose accessibility text is the vector's name, for example "Filled.DateRange",
 * which is how tests find it.
 */
package com.valralia.designsystem.buttons

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

@Composable
fun AppIconButton(imageVector: ImageVector, onClick: () -> Unit) {
    IconButton(onClick) { Icon(imageVector, contentDescription = imageVector.name) }
}
