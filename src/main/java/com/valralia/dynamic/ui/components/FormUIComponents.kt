/*
 * Form inputs other than dates: a checkbox, a read-only dropdown and an image preview. Each takes
 * the stored text and hands the user's raw choice to a callback, leaving the caller to turn it
 * into a stored value.
 */
package com.valralia.dynamic.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.valralia.designsystem.buttons.AppIconButton
import com.valralia.designsystem.text.AppText
import com.valralia.designsystem.text.requiredMark
import com.valralia.designsystem.text_field.AppTextField

@Composable
fun CheckBoxUIComponent(value: String, label: String, isRequired: Boolean, isError: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        val colors = CheckboxDefaults.colors()
        // Only the exact text "true" ticks the box, so "True" or "1" stay unticked. An error only
        // recolours the unchecked border, so a ticked box looks the same either way. The callback
        // receives the new state, for example false when the box is unticked.
        Checkbox(value == "true", onCheckedChange, colors = if (isError) colors.copy(uncheckedBorderColor = MaterialTheme.colorScheme.error) else colors)
        AppText(label.requiredMark(isRequired))
    }
}

@Composable
fun DropDownUIComponent(
    value: String, label: String, isRequired: Boolean, isError: Boolean, formType: String,
    items: Map<String, String>, onChange: (Map.Entry<String, String>?) -> Unit
) {
    var expanded by remember { mutableStateOf(false) }
    Box {
        // Shows the text for a stored key, for example "a" shows "Open"; a value that is not a key
        // is shown unchanged.
        AppTextField(
            value = items[value] ?: value, label = label, isRequired = isRequired, isError = isError,
            isReadOnly = true, isSingleLine = true, trailingIcon = { AppIconButton(Icons.Default.ArrowDropDown) { expanded = true } },
        )
        // Tapping outside only collapses the menu. Only choosing an item calls onChange, with the
        // whole entry so the caller gets both key and text; this menu never passes the null the
        // callback type allows.
        DropdownMenu(expanded, { expanded = false }) {
            // Items follow the map's iteration order; an empty map gives an empty menu.
            items.entries.forEach { item ->
                DropdownMenuItem(text = { AppText(item.value) }, onClick = {
                    expanded = false
                    onChange(item)
                })
            }
        }
    }
}

@Composable
fun ImageFormUIComponent(value: String, modifier: Modifier) {
    // Text that decodes shows a 96 dp preview; anything else, including an empty value, shows a 48
    // dp icon described as "Pick image".
    value.toImageBitmap()?.let { Image(it, "Image", modifier.size(96.dp)) }
        ?: Icon(Icons.Default.Image, "Pick image", modifier.size(48.dp))
}
