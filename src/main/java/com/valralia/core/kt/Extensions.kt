/*
 * Encodes a serializable value with the default Json, and checks whether an entire string is a
 * hyphenated hex UUID.
 */
package com.valralia.core.kt

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.encodeToJsonElement

inline fun <reified T> T.encodeElement(): JsonElement = Json.encodeToJsonElement(this)

private val uuid = Regex("[0-9a-fA-F]{8}(-[0-9a-fA-F]{4}){3}-[0-9a-fA-F]{12}")

fun String.isUUID(): Boolean = uuid.matches(this)
