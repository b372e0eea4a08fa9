/*
 * A column: its guid, the key it is looked up by, and its label.
 */
package com.valralia.dynamic.models.domain.screen

data class ControlUI(val sysColumnsGuid: String, val name: String, val label: String)
