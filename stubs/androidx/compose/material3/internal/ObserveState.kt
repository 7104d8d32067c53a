// Stand-in for material3-android's internal ObserveState: observes the owner's lifecycle while in
// the composition.
package androidx.compose.material3.internal

import androidx.compose.runtime.*
import androidx.lifecycle.*

@Composable
fun ObserveState(lifecycleOwner: LifecycleOwner, onEvent: (Lifecycle.Event) -> Unit, onDispose: () -> Unit) {
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event -> onEvent(event) }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            onDispose()
        }
    }
}
