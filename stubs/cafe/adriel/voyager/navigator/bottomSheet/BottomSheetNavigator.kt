// Stand-in for Voyager's bottom-sheet navigator (voyager-bottom-sheet-navigator), which no registry here serves:
// only what this project calls, a navigator that shows one screen at a time in a sheet over the content.
package cafe.adriel.voyager.navigator.bottomSheet

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen

class BottomSheetNavigator internal constructor() {
    internal var screen by mutableStateOf<Screen?>(null)

    fun show(screen: Screen) {
        this.screen = screen
    }

    fun hide() {
        screen = null
    }
}

val LocalBottomSheetNavigator = staticCompositionLocalOf<BottomSheetNavigator> { error("No BottomSheetNavigator") }

@Composable
fun BottomSheetNavigator(content: @Composable () -> Unit) {
    val navigator = remember { BottomSheetNavigator() }
    CompositionLocalProvider(LocalBottomSheetNavigator provides navigator) {
        Box(Modifier.fillMaxSize()) {
            content()
            // The sheet is a plain surface drawn over the content, with no scrim, swipe or
            // back-press dismissal, so only hide() closes it; Voyager's navigator uses a modal
            // bottom sheet that the user can dismiss.
            navigator.screen?.let {
                Surface(Modifier.align(Alignment.BottomCenter).fillMaxWidth(), tonalElevation = 8.dp, shadowElevation = 8.dp) {
                    key(it) { it.Content() }
                }
            }
        }
    }
}
