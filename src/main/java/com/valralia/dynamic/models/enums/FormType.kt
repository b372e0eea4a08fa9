/*
 * Input kinds a FormDefinitionUI can declare, from plain text up to map shapes and QR codes.
 */
package com.valralia.dynamic.models.enums

enum class FormType { TEXT_FIELD, DROPDOWN, DATETIME, DATE, NUMBER, POINT, POLYGON, CHECKBOX, IMAGE, INTEGER, QR, NONE }
