/*
 * The shape a map chooser collects, passed inside OnMapScreen.
 */
package com.valralia.dynamic.navigation.api.models

enum class ChooseMapSelectType { POINT, POLYGON }
