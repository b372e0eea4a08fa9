/*
 * Renders one card position by taking a column value from a JSON row and passing it to a component
 * chosen by the position's source type. DynamicCardContent finds the control whose column guid
 * matches the position, reads that control's field from info, and falls back to filesGuid. The
 * string source-type id is then mapped to the SourceType enum before dispatch.
 */
package com.valralia.dynamic.ui.content

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import com.valralia.dynamic.models.domain.screen.ControlUI
import com.valralia.dynamic.models.domain.screen.card.PositionUI
import com.valralia.dynamic.models.enums.SourceType
import com.valralia.dynamic.ui.components.BlankUIComponent
import com.valralia.dynamic.ui.components.CardImageUIComponent
import com.valralia.dynamic.ui.components.LabelUIComponent
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

@Composable
fun DynamicCardContent(
    modifier: Modifier = Modifier,
    card: PositionUI?,
    controls: List<ControlUI>?,
    info: JsonElement,
    style: TextStyle? = null
) {
    card?.let { c ->
        val guid = c.sysColumnsGuid
        val sourceType = c.sysPanelsCardsPositionsSourceTypesGuid

        val control = controls?.firstOrNull { it.sysColumnsGuid == guid }
        // If no control matches, the lookup key is null and no value is found. A JSON null yields
        // null through contentOrNull, while an array or object value makes jsonPrimitive throw.
        val columnValue = info.jsonObject[control?.name]?.jsonPrimitive?.contentOrNull
        // For example, if the field is missing or JSON null, the value shown becomes filesGuid.
        val value = columnValue ?: c.filesGuid

        SourceTypeContent(modifier, sourceType, control, value, style)
    }
}

/**
 * Any id that matches no entry renders as Blank instead of failing.
 */
private fun String.sourceType(): SourceType = SourceType.entries.firstOrNull { it.id == this } ?: SourceType.Blank

@Composable
private fun SourceTypeContent(
    modifier: Modifier = Modifier,
    type: String,
    control: ControlUI?,
    value: String?,
    style: TextStyle? = null
) = SourceTypeContent(modifier, type.sourceType(), control, value, style)

@Composable
private fun SourceTypeContent(
    modifier: Modifier = Modifier,
    sourceType: SourceType,
    control: ControlUI?,
    value: String?,
    style: TextStyle? = null
) {
    // CardImage receives only the value, and Blank ignores every input.
    when (sourceType) {
        SourceType.Label -> LabelUIComponent(modifier, control, value, style)
        SourceType.Data -> DataUIComponent(modifier, control, value, style)
        SourceType.CardImage -> CardImageUIComponent(modifier, value)
        SourceType.Blank -> BlankUIComponent()
    }
}
