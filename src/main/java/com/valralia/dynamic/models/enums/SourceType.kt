/*
 * Card cell sources; id is the string a PositionUI carries for its source.
 */
package com.valralia.dynamic.models.enums

enum class SourceType(val id: String) { Label("label"), Data("data"), CardImage("card_image"), Blank("blank") }
