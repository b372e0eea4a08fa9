/*
 * Contract for supplying custom Compose screen and menu-item content and handling menu selections
 * by screen id.
 */
package com.valralia.dynamic.ui.content.custom

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen

interface CustomContainerManager {
    @Composable
    fun CustomScreenContent()

    @Composable
    fun CustomMenuItemContent(onClick: (Screen) -> Unit)

    /**
     * The callback receives a Voyager Screen; the Boolean result's meaning is left to
     * implementations.
     */
    fun handleMenu(screenId: String, onClick: (Screen) -> Unit): Boolean
}
