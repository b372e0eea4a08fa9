/*
 * Drives DynamicCardContent and DynamicFormContent in a Compose test rule and checks what they
 * render and report. Every form field adds its updates and queries to lists, and its query
 * callback answers "found " plus the code, so a visible answer proves the full round trip. Chooser
 * screens are registered before each test and open in the surrounding BottomSheetNavigator as a
 * text field with a Send button; answerInSheet fills one in and sends it. One test replaces a
 * registry entry so it can send raw results to a field's key.
 */
package com.valralia.dynamic.ui.content

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createComposeRule
import cafe.adriel.voyager.core.registry.ScreenRegistry
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigator
import com.valralia.core.navigation.sendResult
import com.valralia.dynamic.models.domain.screen.ControlUI
import com.valralia.dynamic.models.domain.screen.card.PositionUI
import com.valralia.dynamic.models.domain.screen.form.FormDefinitionUI
import com.valralia.dynamic.models.enums.FormType
import com.valralia.dynamic.models.enums.FormType.*
import com.valralia.dynamic.navigation.api.Navigation
import com.valralia.dynamic.navigation.choose.registerChooseScreens
import com.valralia.dynamic.ui.content.models.FormUpdateParams
import java.io.File
import java.util.Base64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test

/**
 * Base64 image data, used as the card's photo value and written to a file for the image picker.
 */
private const val PNG = "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAIAAABvFaqvAAAAH0lEQVR42mOQyztBFcQwatCoQaMGjRo0atCoQQNvEADdoP0f8V6oFwAAAABJRU5ErkJggg=="
/**
 * Fits the hyphenated hex pattern, so a QR field that holds it is expected to query it as soon as
 * it shows.
 */
private const val UUID = "3f2b8c1e-7a4d-4e2b-9c1a-5d6e7f8a9b0c"

class DynamicContentTest {
    @get:Rule
    val rule = createComposeRule()
    /**
     * JUnit 4 creates a new instance for each test, so these lists start empty every time.
     */
    private val updates = mutableListOf<FormUpdateParams>()
    private val queries = mutableListOf<String>()

    /**
     * The registry is global, so registering before every test also undoes the override that one
     * test installs.
     */
    @Before
    fun register() = registerChooseScreens()

    /**
     * Forms are wrapped in BottomSheetNavigator because chooser screens read
     * LocalBottomSheetNavigator and throw without it.
     */
    private fun show(content: @Composable () -> Unit) = rule.setContent { BottomSheetNavigator { Column { content() } } }

    @Composable
    private fun Field(type: FormType, info: String?, default: String = "", items: Map<String, String> = emptyMap()) =
        DynamicFormContent(info?.let(Json::parseToJsonElement), FormDefinitionUI(type.name, type.name.lowercase(), type, false, default, items), false, { updates += it }) { code, _, answer ->
            queries += code
            // The answer text shows that the field displays whatever the query returns.
            answer("found $code")
        }

    private fun click(description: String) = rule.onNodeWithContentDescription(description).performClick()

    /**
     * The final check proves the sheet closed; the sheet hides itself even when computing its
     * answer throws.
     */
    private fun answerInSheet(label: String, text: String) {
        rule.onNodeWithText(label).performTextReplacement(text)
        rule.onNodeWithText("Send").performClick()
        rule.onNodeWithText("Send").assertDoesNotExist()
    }

    @Test
    fun cardShowsLabelDataAndImageFallsBackToFileGuidAndBlanksUnknownOrNull() {
        val controls = listOf(ControlUI("g", "name", "Name"), ControlUI("p", "photo", "Photo"))
        val info = Json.parseToJsonElement("""{"name":"Pump","photo":"$PNG"}""")
        // Expected: label shows "Name"; data shows "Pump" and ignores file-0; card_image decodes
        // the photo; data for an unknown column shows file-1; an unknown source type and a null
        // position show nothing.
        val cards = listOf(PositionUI("g", "label", null), PositionUI("g", "data", "file-0"), PositionUI("p", "card_image", null),
            PositionUI("missing", "data", "file-1"), PositionUI("g", "unknown", "file-2"), null)
        rule.setContent { Column { cards.forEach { DynamicCardContent(card = it, controls = controls, info = info) } } }
        listOf("Name", "Pump", "file-1").forEach { rule.onNodeWithText(it).assertExists() }
        rule.onNodeWithContentDescription("Card image").assertExists()
        listOf("file-0", "file-2").forEach { rule.onNodeWithText(it).assertDoesNotExist() }
    }

    @Test
    fun formValueComesFromInfoElseColumnDefault() {
        // Three cases: key present, key holding JSON null, and no info at all; the last two fall
        // back to the column default.
        show {
            Field(TEXT_FIELD, """{"TEXT_FIELD":"from info"}""", "default 1")
            Field(NUMBER, """{"NUMBER":null}""", "default 2")
            Field(INTEGER, null, "default 3")
        }
        listOf("from info", "default 2", "default 3").forEach { rule.onNodeWithText(it).assertExists() }
    }

    @Test
    fun typedTextIsReported() {
        show { listOf(TEXT_FIELD, NUMBER, INTEGER).forEach { Field(it, "{}") } }
        listOf(TEXT_FIELD, NUMBER, INTEGER).forEach {
            // Each replacement must be reported as a string primitive under the enum name, even
            // for NUMBER and INTEGER.
            rule.onNodeWithText(it.name.lowercase()).performTextReplacement("12")
            assertEquals(FormUpdateParams(it.name, JsonPrimitive("12")), updates.last())
        }
    }

    @Test
    fun dropdownShowsChosenTextAndReportsKeyAndText() {
        show { Field(DROPDOWN, """{"DROPDOWN":"a"}""", items = mapOf("a" to "Open", "b" to "Closed")) }
        rule.onNodeWithText("Open").assertExists()
        // The dropdown icon is found by its vector name.
        click("Filled.ArrowDropDown")
        rule.onNodeWithText("Closed").performClick()
        // The key goes in value and the shown text in alias.
        assertEquals(FormUpdateParams("DROPDOWN", JsonPrimitive("b"), alias = "Closed"), updates.single())
    }

    @Test
    fun datePickersOpenOnTheValueAndGiveIsoText() {
        show {
            Field(DATE, """{"DATE":"2024-01-15"}""")
            Field(DATETIME, """{"DATETIME":"2024-01-15T10:30"}""")
        }
        // Each pass opens one field's calendar, picks 20 January and confirms; for DATETIME this
        // then opens the time dialog, which the OK after the loop confirms with the stored 10:30
        // kept.
        repeat(2) { i ->
            rule.onAllNodesWithContentDescription("Filled.DateRange")[i].performClick()
            // The day is matched as part of its node text.
            rule.onNodeWithText("January 20, 2024", substring = true).performClick()
            rule.onNodeWithText("OK").performClick()
        }
        rule.onNodeWithText("OK").performClick()
        assertEquals(listOf("2024-01-20", "2024-01-20T10:30"), updates.map { (it.value as JsonPrimitive).content })
    }

    @Test
    fun checkboxIsOnForTrueAndReportsTicks() {
        show { Field(CHECKBOX, """{"CHECKBOX":"true"}""") }
        // A stored "true" must show ticked; clicking reports the new state as the boolean false,
        // not as a string.
        rule.onNode(isToggleable()).assertIsOn().performClick()
        assertEquals(FormUpdateParams("CHECKBOX", JsonPrimitive(false)), updates.single())
    }

    @Test
    fun noneShowsPlaceholder() {
        show { Field(NONE, "{}") }
        rule.onNodeWithText("NONE FormType").assertExists()
    }

    @Test
    fun mapOpensOnTheValueAndReportsTheAnswer() {
        show { Field(POINT, """{"POINT":"1,2"}""") }
        // The map icon opens a sheet titled "POINT on map" that starts with the current value.
        click("Filled.Map")
        rule.onNodeWithText("POINT on map").assert(hasText("1,2"))
        answerInSheet("POINT on map", "3,4")
        rule.onNodeWithText("3,4").assertExists()
        assertEquals(FormUpdateParams("POINT", JsonPrimitive("3,4")), updates.single())
    }

    @Test
    fun pickedImageShowsAndTravelsAsBase64() {
        // The file holds the same bytes, so reading it back in the media sheet yields PNG as
        // base64 again.
        val file = File.createTempFile("image", ".png").apply { writeBytes(Base64.getDecoder().decode(PNG)); deleteOnExit() }
        show { Field(IMAGE, "{}") }
        click("Pick image")
        answerInSheet("Image file path", file.path)
        rule.onNodeWithContentDescription("Image").assertExists()
        // An image change reports an empty value, with the data in base64Image and isImageSet
        // true.
        assertEquals(FormUpdateParams("IMAGE", JsonPrimitive(""), base64Image = PNG, isImageSet = true), updates.single())
    }

    @Test
    fun scannedCodeGoesThroughCallQuery() {
        show { Field(QR, "{}") }
        // The QR sheet sends the scanned text wrapped in a list; the field must pass it to the
        // query callback and show the answer.
        click("Filled.QrCode")
        answerInSheet("QR code", "abc")
        rule.onNodeWithText("found abc").assertExists()
        assertEquals(listOf("abc"), queries)
    }

    /**
     * A stored UUID is queried when the field first shows, and the close icon clears it by
     * querying an empty code.
     */
    @Test
    fun uuidIsQueriedOnFirstShowAndClearQueriesEmpty() {
        show { Field(QR, """{"QR":"$UUID"}""") }
        rule.onNodeWithText("found $UUID").assertExists()
        click("Close Icon")
        rule.onNodeWithText("found ").assertExists()
        assertEquals(listOf(UUID, ""), queries)
    }

    @Test
    fun onlyAStringUnderTheFieldsOwnKeyReachesIt() {
        var shown: Navigation.Choose.OnMapScreen? = null
        // Replacing the OnMapScreen entry captures the request, so its key can be used directly
        // and no sheet content appears.
        ScreenRegistry { register<Navigation.Choose.OnMapScreen> { shown = it; object : Screen { @Composable override fun Content() {} } } }
        show { Field(POLYGON, "{}") }
        click("Filled.Map")
        val key = shown!!.key
        // Run on the UI thread once composition settles, when the field's listener is registered;
        // a list on the right key and a string on another key must both be ignored.
        rule.runOnIdle {
            sendResult(key, listOf("1,1"))
            sendResult("another key", "2,2")
        }
        assertEquals(emptyList<FormUpdateParams>(), updates)
        // Only a plain string on the field's own key is taken, shown and reported.
        rule.runOnIdle { sendResult(key, "3,3") }
        rule.onNodeWithText("3,3").assertExists()
        assertEquals(FormUpdateParams("POLYGON", JsonPrimitive("3,3")), updates.single())
    }
}
