// Stand-ins for the screens behind Navigation.Choose: the map renderer's point and polygon chooser, the camera and
// gallery picker, and the camera QR scanner, devices this machine lacks. Each takes typed text instead and sends its
// answer through the project's result channel under the provider's key.
package com.valralia.dynamic.navigation.choose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.registry.ScreenRegistry
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.bottomSheet.LocalBottomSheetNavigator
import com.valralia.core.navigation.sendResult
import com.valralia.designsystem.text.AppText
import com.valralia.designsystem.text_field.AppTextField
import com.valralia.dynamic.navigation.api.Navigation
import java.io.File
import java.util.Base64

private class AnswerScreen(val title: String, val initial: String, val answer: (String) -> Any?, val resultKey: String) : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalBottomSheetNavigator.current
        var text by remember { mutableStateOf(initial) }
        Column(Modifier.padding(16.dp)) {
            AppTextField(text, label = title, onValueChange = { text = it })
            Button({
                runCatching { answer(text) }.onSuccess { sendResult(resultKey, it) }
                navigator.hide()
            }) { AppText("Send") }
        }
    }
}

fun registerChooseScreens() = ScreenRegistry {
    register<Navigation.Choose.OnMapScreen> { AnswerScreen("${it.type} on map", it.value, { t -> t }, it.key) }
    register<Navigation.Choose.MediaScreen> {
        AnswerScreen("Image file path", "", { t -> Base64.getEncoder().encodeToString(File(t).readBytes()) }, it.key)
    }
    register<Navigation.Choose.ScanQRScreen> { AnswerScreen("QR code", "", { t -> listOf(t) }, it.key) }
}
