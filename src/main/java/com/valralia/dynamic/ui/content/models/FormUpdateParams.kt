/*
 * One field change under name; alias carries a dropdown's shown text, and base64Image carries a
 * picked image.
 */
package com.valralia.dynamic.ui.content.models

import kotlinx.serialization.json.JsonElement

data class FormUpdateParams(
    val name: String,
    val value: JsonElement,
    val alias: String? = null,
    val base64Image: String? = null,
    val isImageSet: Boolean = false
)
