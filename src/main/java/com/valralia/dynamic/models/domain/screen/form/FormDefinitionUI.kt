package com.valralia.dynamic.models.domain.screen.form

import com.valralia.dynamic.models.enums.FormType

/** items maps each stored key to its shown text. */
data class FormDefinitionUI(
    val name: String,
    val label: String,
    val formType: FormType,
    val isRequired: Boolean,
    val columnDefault: String,
    val items: Map<String, String>
)
