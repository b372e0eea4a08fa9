/*
 * Renders one input control for a dynamic form field, chosen by its form type, and reports edits
 * upward. DynamicFormContent takes the field's current value from the record JSON by field name,
 * or the column default, and hands it to the private dispatcher. Text, number, date, dropdown and
 * checkbox fields send each change straight to updateForm as a JSON-encoded value under the field
 * name. Point, polygon, image and QR fields open a bottom-sheet screen tagged with a generated key
 * and receive its answer through a ResultListener registered under that same key. QR text is
 * resolved only through callQuery.
 */
package com.valralia.dynamic.ui.content

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.bottomSheet.LocalBottomSheetNavigator
import com.valralia.core.kt.encodeElement
import com.valralia.core.kt.isUUID
import com.valralia.core.navigation.ResultListener
import com.valralia.core.navigation.generateUniqueKey
import com.valralia.core.navigation.showProvider
import com.valralia.designsystem.buttons.AppIconButton
import com.valralia.designsystem.text.AppText
import com.valralia.designsystem.text_field.AppTextField
import com.valralia.dynamic.models.domain.screen.form.FormDefinitionUI
import com.valralia.dynamic.models.enums.FormType
import com.valralia.dynamic.navigation.api.Navigation
import com.valralia.dynamic.navigation.api.models.ChooseMapSelectType
import com.valralia.dynamic.ui.components.CheckBoxUIComponent
import com.valralia.dynamic.ui.components.DateTimeUIComponent
import com.valralia.dynamic.ui.components.DateUIComponent
import com.valralia.dynamic.ui.components.DropDownUIComponent
import com.valralia.dynamic.ui.components.ImageFormUIComponent
import com.valralia.dynamic.ui.content.models.FormUpdateParams
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The info argument must be null or a JSON object whose entry for this field is null, absent or a
 * primitive, since kotlinx's jsonObject and jsonPrimitive accessors throw on any other shape.
 */
@Composable
fun DynamicFormContent(info: JsonElement? = null, form: FormDefinitionUI, isError: Boolean, updateForm: (FormUpdateParams) -> Unit, callQuery: (String, FormDefinitionUI, (String) -> Unit) -> Unit) {
    // A JSON null yields null from contentOrNull, so both a missing key and an explicit null fall
    // back to columnDefault. For example, with info {"age":"7"} and form.name "age" the value is
    // "7", while {"age":null} gives the default.
    val value = info?.jsonObject?.get(form.name)?.jsonPrimitive?.contentOrNull ?: form.columnDefault
    DynamicFormTypeContent(value, form, isError, updateForm, callQuery)
}

/**
 * Every branch receives the same resolved value, but only the bottom-sheet branches keep their own
 * copy of it in local state.
 */
@Composable
private fun DynamicFormTypeContent(
    value: String, form: FormDefinitionUI, isError: Boolean, updateForm: (FormUpdateParams) -> Unit, callQuery: (String, FormDefinitionUI, (String) -> Unit) -> Unit
) {
    when (form.formType) {
        FormType.TEXT_FIELD -> {
            val textFieldState = remember { mutableStateOf(value) }
            AppTextField(
                value = value,
                label = form.label,
                isRequired = form.isRequired,
                isError = isError,
                onValueChange = remember(updateForm, form) {
                    { newText ->
                        textFieldState.value = newText
                        updateForm(FormUpdateParams(name = form.name, value = newText.encodeElement()))
                    }
                },
            )
        }

        // A null item clears the field: the key is encoded from null and the alias sent with it is
        // null as well.
        FormType.DROPDOWN -> {
            DropDownUIComponent(
                value = value,
                label = form.label,
                isRequired = form.isRequired,
                isError = isError,
                formType = form.toString(),
                items = form.items,
                onChange = remember(updateForm, form) {
                    { item ->
                        updateForm(FormUpdateParams(name = form.name, value = item?.key.encodeElement(), alias = item?.value))
                    }
                }
            )
        }

        FormType.DATETIME -> {
            DateTimeUIComponent(
                value = value,
                label = form.label,
                isRequired = form.isRequired,
                onDateChange = remember(updateForm, form) {
                    { date ->

                        updateForm(FormUpdateParams(name = form.name, value = date.encodeElement()))
                    }
                },
                isError = isError
            )
        }

        FormType.DATE -> {
            DateUIComponent(
                value = value,
                label = form.label,
                isRequired = form.isRequired,
                isError = isError,
                onDateChange = remember(updateForm, form) {
                    { date ->
                        updateForm(FormUpdateParams(name = form.name, value = date.encodeElement()))
                    }
                })
        }

        // NUMBER and INTEGER differ here only by the keyboard hint (Decimal against Number).
        // Nothing in this code filters the typed text, so validation has to happen elsewhere.
        FormType.NUMBER -> {
            val textFieldState = remember { mutableStateOf(value) }
            AppTextField(
                value = value,
                label = form.label,
                isRequired = form.isRequired,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                isError = isError,
                onValueChange = remember(updateForm, form) {
                    { newText ->
                        textFieldState.value = newText
                        updateForm(FormUpdateParams(name = form.name, value = newText.encodeElement()))
                    }
                },
            )
        }

        FormType.POINT -> {

            // The local point state is seeded from value only once, because remember has no keys
            // here; a later change in value does not overwrite a point already picked.
            val bottomSheetNavigator = LocalBottomSheetNavigator.current
            val pointState = remember { mutableStateOf(value) }
            // The same key goes to the listener and to the map screen, which is how the picked
            // point finds its way back to this field.
            val formKey = generateUniqueKey()
            ResultListener(
                key = formKey.value,
                onResult = remember(updateForm, form) {
                    {
                        // Results that are not strings are ignored, so the state and the form stay
                        // unchanged.
                        if (it is String) {
                            pointState.value = it
                            updateForm(FormUpdateParams(name = form.name, value = pointState.value.encodeElement()))
                        }
                    }
                }
            )
            AppTextField(
                value = pointState.value,
                isReadOnly = true,
                isRequired = form.isRequired,
                isError = isError,
                isSingleLine = true,
                trailingIcon = {
                    AppIconButton(
                        imageVector = Icons.Default.Map,
                        onClick = remember(bottomSheetNavigator, formKey) {
                            {
                                // The current point is read at click time and passed to the map
                                // screen as its starting selection.
                                bottomSheetNavigator.showProvider(navigationProvider = Navigation.Choose.OnMapScreen(ChooseMapSelectType.POINT, formKey.value, pointState.value))
                            }
                        }
                    )
                },
            )
        }

        // Works like POINT, except the map screen is opened in polygon mode and the returned
        // string is the polygon.
        FormType.POLYGON -> {
            val bottomSheetNavigator = LocalBottomSheetNavigator.current
            val polygonState = remember { mutableStateOf(value) }
            val formKey = generateUniqueKey()
            ResultListener(
                key = formKey.value,
                onResult = remember(updateForm, form) {
                    {
                        if (it is String) {
                            polygonState.value = it
                            updateForm(FormUpdateParams(name = form.name, value = polygonState.value.encodeElement()))
                        }
                    }
                }
            )
            AppTextField(
                value = polygonState.value,
                isReadOnly = true,
                isRequired = form.isRequired,
                isError = isError,
                isSingleLine = true,
                trailingIcon = {
                    AppIconButton(
                        imageVector = Icons.Default.Map,
                        onClick = remember(bottomSheetNavigator, formKey) {
                            {
                                bottomSheetNavigator.showProvider(Navigation.Choose.OnMapScreen(ChooseMapSelectType.POLYGON, formKey.value, polygonState.value))
                            }
                        }
                    )
                },
            )
        }

        // The checked flag is encoded as the field value, whatever form the checkbox component
        // itself expects in value.
        FormType.CHECKBOX -> {
            CheckBoxUIComponent(
                value = value,
                label = form.label,
                isRequired = form.isRequired,
                isError = isError,
                onCheckedChange = remember(updateForm, form) {
                    { isChecked ->
                        updateForm(FormUpdateParams(name = form.name, value = isChecked.encodeElement()))
                    }
                }
            )
        }

        // The picked image string is kept locally for display and, unlike the other fields, is not
        // stored as the field value.
        FormType.IMAGE -> {
            val bottomSheetNavigator = LocalBottomSheetNavigator.current
            val imageState = remember { mutableStateOf(value) }
            val formKey = generateUniqueKey()
            ResultListener(
                key = formKey.value,
                onResult = remember(updateForm, form) {
                    {
                        if (it is String) {
                            imageState.value = it
                            // The field value is sent as an encoded empty string, while the image
                            // string travels in base64Image and isImageSet marks that a new image
                            // was chosen.
                            updateForm(FormUpdateParams(name = form.name, value = "".encodeElement(), base64Image = imageState.value, isImageSet = true))
                        }
                    }
                }
            )
            // Tapping anywhere on the image component opens the media chooser under this field's
            // key.
            ImageFormUIComponent(
                value = imageState.value,
                modifier = Modifier.clickable(onClick = remember(bottomSheetNavigator, formKey) {
                    {
                        bottomSheetNavigator.showProvider(Navigation.Choose.MediaScreen(formKey.value))
                    }
                })
            )
        }

        FormType.INTEGER -> {
            val textFieldState = remember { mutableStateOf(value) }
            AppTextField(
                value = value,
                label = form.label,
                isRequired = form.isRequired,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                isError = isError,
                onValueChange = remember(updateForm, form) {
                    { newText ->
                        textFieldState.value = newText
                        updateForm(FormUpdateParams(name = form.name, value = newText.encodeElement()))
                    }
                },
            )
        }

        // This branch never calls updateForm; its only outward call is callQuery, which gets the
        // text and the form and hands back the text to show through its callback.
        FormType.QR -> {
            val bottomSheetNavigator = LocalBottomSheetNavigator.current
            val textFieldState = remember { mutableStateOf(value) }
            val formKey = generateUniqueKey()
            ResultListener(
                key = formKey.value,
                onResult = remember(callQuery, form) {
                    {
                        (it as? List<String>)?.firstOrNull()?.let { qr ->
                            callQuery(qr, form) { newText ->
                                textFieldState.value = newText
                            }
                        }
                    }
                }
            )
            // LaunchedEffect restarts whenever the text changes and cancels the earlier run, so a
            // stored value is resolved on first display and again after each update.
            LaunchedEffect(textFieldState.value) {
                // Blank text skips the isUUID check, so an empty field never triggers a query.
                if (textFieldState.value.isNotBlank() && textFieldState.value.isUUID()) {
                    callQuery(textFieldState.value, form) {
                        textFieldState.value = it
                    }
                }
            }
            AppTextField(
                value = textFieldState.value,
                label = form.label,
                isRequired = form.isRequired,
                isError = isError,
                trailingIcon = {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        // The clear icon appears only when there is text to clear.
                        if (textFieldState.value.isNotBlank()) {
                            Icon(imageVector = Icons.Default.Close, contentDescription = "Close Icon", modifier = Modifier.clickable(onClick = remember(callQuery, form) {
                                {
                                    // Clearing is done through callQuery with an empty string, so
                                    // the callback decides what text is shown afterwards.
                                    callQuery("", form) {
                                        textFieldState.value = it
                                    }
                                }
                            }))
                        }
                        // The scanner opens under this field's key, so the scanned list lands in
                        // the listener above.
                        AppIconButton(imageVector = Icons.Default.QrCode, onClick = remember(bottomSheetNavigator, formKey) {
                            {
                                bottomSheetNavigator.showProvider(Navigation.Choose.ScanQRScreen(formKey.value))
                            }
                        })
                    }
                },
                isReadOnly = true,
                isSingleLine = true,
            )

        }

        // A form type of NONE shows a plain label and sends no updates.
        FormType.NONE -> {
            AppText("NONE FormType")
        }
    }
}
