/*
 * Passes results between screens through one process-wide map from key to callback. sendResult
 * does nothing when no listener is composed under the key. ResultListener holds its entry only
 * while it is composed. generateUniqueKey keeps a random key across recompositions. showProvider
 * needs the provider to be registered with ScreenRegistry first.
 */
package com.valralia.core.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import cafe.adriel.voyager.core.registry.ScreenProvider
import cafe.adriel.voyager.core.registry.ScreenRegistry
import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigator
import java.util.UUID

private val listeners = mutableMapOf<String, (Any?) -> Unit>()

/** Hands result to the ResultListener composed under key, if any. */
fun sendResult(key: String, result: Any?) {
    listeners[key]?.invoke(result)
}

@Composable
fun ResultListener(key: String, onResult: (Any?) -> Unit) {
    // A change of key or callback disposes the old entry before registering the new one.
    DisposableEffect(key, onResult) {
        listeners[key] = onResult
        onDispose { listeners.remove(key) }
    }
}

@Composable
fun generateUniqueKey(): State<String> = remember { mutableStateOf(UUID.randomUUID().toString()) }

fun BottomSheetNavigator.showProvider(navigationProvider: ScreenProvider) = show(ScreenRegistry.get(navigationProvider))
