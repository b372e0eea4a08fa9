/*
 * Opens a desktop window that shows a card row and one form field per FormType, all drawn from a
 * JSON record read from the file named by args[0]. The record is held in Compose state. Each field
 * edit arrives as FormUpdateParams, is printed, and replaces the record entry under its name,
 * which recomposes the card and every field from the new record. A field's query is printed and
 * answered with its own code. registerChooseScreens must run before any field opens a chooser, and
 * BottomSheetNavigator wraps the content so that chooser screens have somewhere to show.
 */
package com.valralia.dynamic.example

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigator
import com.valralia.dynamic.models.domain.screen.ControlUI
import com.valralia.dynamic.models.domain.screen.card.PositionUI
import com.valralia.dynamic.models.domain.screen.form.FormDefinitionUI
import com.valralia.dynamic.models.enums.FormType
import com.valralia.dynamic.navigation.choose.registerChooseScreens
import com.valralia.dynamic.ui.content.DynamicCardContent
import com.valralia.dynamic.ui.content.DynamicFormContent
import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * c1's name, text_field, is also the TEXT_FIELD form's key below, so the card cells for c1 follow
 * what is typed there; c2 reads photo, a key that only the loaded file can fill.
 */
private val controls = listOf(ControlUI("c1", "text_field", "Station"), ControlUI("c2", "photo", "Photo"))
/**
 * One position per source type; the blank cell names no column, and no cell names a file guid.
 */
private val card = listOf(PositionUI("c1", "label", null), PositionUI("c1", "data", null), PositionUI("c2", "card_image", null), PositionUI(null, "blank", null))
/**
 * Forms of these types are drawn in error while their record value is absent, JSON null or blank.
 */
private val required = setOf(FormType.TEXT_FIELD, FormType.DROPDOWN, FormType.DATE, FormType.INTEGER)
/**
 * Each form uses the lowercased enum name as its record key and the enum name as its label, with
 * an empty column default.
 */
private val forms = FormType.entries.map {
    // Only DROPDOWN gets items; the record stores "a", "b" or "c", and the field shows the
    // matching text.
    val items = if (it == FormType.DROPDOWN) mapOf("a" to "Open", "b" to "In progress", "c" to "Closed") else emptyMap()
    FormDefinitionUI(it.name.lowercase(), it.name, it, it in required, "", items)
}

/** Shows a card and one field per FormType over the record file named by args[0]; prints each update and query. */
fun main(args: Array<String>) {
    // Fills the screen registry before any field can ask for a chooser screen.
    registerChooseScreens()
    // With no argument, or with a file that is not a JSON object, this throws before any window
    // opens.
    val start = Json.parseToJsonElement(File(args[0]).readText()).jsonObject
    application {
        // Remembered across recompositions; the file is only read once, before the application
        // starts.
        var record by remember { mutableStateOf(start) }
        Window(::exitApplication, rememberWindowState(height = 900.dp), title = "Dynamic UI content") {
            MaterialTheme {
                BottomSheetNavigator {
                    Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), Arrangement.spacedBy(8.dp)) {
                        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                            // Every card cell reads the current record, so an edit below shows up
                            // here on the next recomposition.
                            card.forEach { DynamicCardContent(card = it, controls = controls, info = record) }
                        }
                        forms.forEach { form ->
                            val isError = form.isRequired && record[form.name]?.jsonPrimitive?.contentOrNull.isNullOrBlank()
                            DynamicFormContent(record, form, isError, { params ->
                                println(params)
                                // A new JsonObject is assigned instead of changing the old one, so
                                // the state write triggers recomposition; a name that already
                                // exists has its value overwritten.
                                record = JsonObject(record + (params.name to params.value))
                            }) { code, f, answer ->
                                println("callQuery(${f.name}, \"$code\")")
                                // Answers with the code itself, so every query result equals what
                                // was asked.
                                answer(code)
                            }
                        }
                    }
                }
            }
        }
    }
}
