// Stand-in for Android Compose's LocalContext: the Android Context that the content runs in.
package androidx.compose.ui.platform

import android.content.Context
import androidx.compose.runtime.staticCompositionLocalOf

val LocalContext = staticCompositionLocalOf<Context> { error("no LocalContext") }
