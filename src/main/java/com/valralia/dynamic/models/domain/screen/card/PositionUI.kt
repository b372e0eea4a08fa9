/*
 * One card cell: an optional column guid, a source id string, and an optional file guid.
 */
package com.valralia.dynamic.models.domain.screen.card

data class PositionUI(val sysColumnsGuid: String?, val sysPanelsCardsPositionsSourceTypesGuid: String, val filesGuid: String?)
