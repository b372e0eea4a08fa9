/*
 * Typed chooser requests. As data classes they compare by value. OnMapScreen also says which shape
 * to collect and which value to open on.
 */
package com.valralia.dynamic.navigation.api

import cafe.adriel.voyager.core.registry.ScreenProvider
import com.valralia.dynamic.navigation.api.models.ChooseMapSelectType

/** Screens another module registers with Voyager's ScreenRegistry; key names the ResultListener their answer goes to. */
sealed class Navigation : ScreenProvider {
    sealed class Choose : Navigation() {
        data class OnMapScreen(val type: ChooseMapSelectType, val key: String, val value: String) : Choose()
        data class MediaScreen(val key: String) : Choose()
        data class ScanQRScreen(val key: String) : Choose()
    }
}
