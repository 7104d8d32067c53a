// Stand-in for AndroidX's setContent, the renderer: composes, lays out and draws the content in an
// ImageComposeScene the size of the window, with LocalContext set to the activity.
package androidx.activity.compose

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.*
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.platform.*
import androidx.compose.ui.unit.Density
import java.util.WeakHashMap

/** Each activity's scene and content. */
val activityContent = WeakHashMap<Activity, Pair<ImageComposeScene, @Composable () -> Unit>>()

fun Activity.setContent(content: @Composable () -> Unit) {
    val uriHandler = object : UriHandler {
        override fun openUri(uri: String) = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
    }
    val shown = @Composable {
        CompositionLocalProvider(LocalContext provides this, LocalUriHandler provides uriHandler, content = content)
    }
    val metrics = resources.displayMetrics
    activityContent[this] = ImageComposeScene(metrics.widthPixels, metrics.heightPixels, Density(metrics.density), content = shown) to shown
}
