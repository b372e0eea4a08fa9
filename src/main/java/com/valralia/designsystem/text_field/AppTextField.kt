/*
 * Wraps an outlined field that is editable, multi-line and without label or icon unless the caller
 * asks for them.
 */
package com.valralia.designsystem.text_field

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import com.valralia.designsystem.text.AppText
import com.valralia.designsystem.text.requiredMark

@Composable
fun AppTextField(
    value: String,
    label: String? = null,
    isRequired: Boolean = false,
    isError: Boolean = false,
    isReadOnly: Boolean = false,
    isSingleLine: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    trailingIcon: (@Composable () -> Unit)? = null,
    onValueChange: (String) -> Unit = {},
) {
    // The value is fully controlled: with the default onValueChange, typed text is dropped because
    // value never changes.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        readOnly = isReadOnly,
        label = label?.let { { AppText(it.requiredMark(isRequired)) } },
        trailingIcon = trailingIcon,
        isError = isError,
        keyboardOptions = keyboardOptions,
        singleLine = isSingleLine,
    )
}
