/*
 * Date and date-time fields built on one read-only text field, whose calendar icon opens a
 * Material date picker. The field always shows the raw stored text. A value that fails ISO parsing
 * only means the picker opens with no day selected. DateUIComponent reports the picked day at
 * once. DateTimeUIComponent keeps the day in state and then asks for a time in a dialog, and
 * dismissing that dialog reports nothing.
 */
package com.valralia.dynamic.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.valralia.designsystem.buttons.AppIconButton
import com.valralia.designsystem.text.AppText
import com.valralia.designsystem.text_field.AppTextField
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneOffset

/** Gives "yyyy-MM-dd". */
@Composable
fun DateUIComponent(value: String, label: String, isRequired: Boolean, isError: Boolean, onDateChange: (String) -> Unit) {
    // For example, picking 20 January 2024 sends "2024-01-20". A stored "2024-01-15T10:30" does
    // not parse as a date, so the picker opens empty.
    DateField(value, label, isRequired, isError, runCatching { LocalDate.parse(value) }.getOrNull()) { onDateChange(it.toString()) }
}

/** A day, then a time: gives "yyyy-MM-ddTHH:mm". */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DateTimeUIComponent(value: String, label: String, isRequired: Boolean, onDateChange: (String) -> Unit, isError: Boolean) {
    // onDateChange comes before isError here, the other way round from DateUIComponent. A
    // date-only value fails this parse, so the picker opens empty and the time defaults to 00:00.
    val current = runCatching { LocalDateTime.parse(value) }.getOrNull()
    // Holds a picked day whose time is not yet confirmed; while it is non-null, the time dialog is
    // shown.
    var day by remember { mutableStateOf<LocalDate?>(null) }
    DateField(value, label, isRequired, isError, current?.toLocalDate()) { day = it }
    day?.let { d ->
        val time = rememberTimePickerState(current?.hour ?: 0, current?.minute ?: 0, true)
        // Dismissing clears day without reporting anything, so the stored value stays as it was.
        AlertDialog(
            onDismissRequest = { day = null },
            confirmButton = {
                TextButton({
                    // Clearing day first closes the dialog on the next recomposition; d already
                    // holds the picked date for the call below.
                    day = null
                    // LocalDateTime.toString leaves out zero seconds, so 20 January at 10:30 gives
                    // "2024-01-20T10:30" and midnight gives "2024-01-20T00:00".
                    onDateChange(d.atTime(time.hour, time.minute).toString())
                }) { AppText("OK") }
            },
            text = { TimePicker(time) },
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DateField(value: String, label: String, isRequired: Boolean, isError: Boolean, current: LocalDate?, onDate: (LocalDate) -> Unit) {
    // Whether the date dialog is open; the field is read-only, so this icon is the only way to
    // enter a date.
    var open by remember { mutableStateOf(false) }
    AppTextField(
        value = value, label = label, isRequired = isRequired, isError = isError, isReadOnly = true, isSingleLine = true,
        trailingIcon = { AppIconButton(Icons.Default.DateRange) { open = true } },
    )
    // The picker state only exists while the dialog is open, so each opening starts again on the
    // stored day rather than on the last day browsed.
    if (open) {
        // The picker works in UTC midnights.
        val state = rememberDatePickerState(current?.atStartOfDay(ZoneOffset.UTC)?.toInstant()?.toEpochMilli())
        // Dismissing closes the dialog without calling onDate.
        DatePickerDialog(
            onDismissRequest = { open = false },
            confirmButton = {
                TextButton({
                    open = false
                    // With no day selected, OK only closes. Reading the millis back in UTC keeps
                    // the day: midnight UTC of 20 January gives 2024-01-20 whatever the local zone
                    // is.
                    state.selectedDateMillis?.let { onDate(Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate()) }
                }) { AppText("OK") }
            },
        ) { DatePicker(state) }
    }
}
