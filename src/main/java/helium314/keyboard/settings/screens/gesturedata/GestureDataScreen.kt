/*
 * Shows how many gesture records are stored and how many are not yet shared, and lets the user
 * share or delete them. The holder reads its tab-separated file on every count. The counts are
 * recomputed when the total changes or when the sharing dialog opens or closes. Sharing builds a
 * plain-text send intent from the chosen ids and then marks those records as shared in the file.
 */
package helium314.keyboard.settings.screens.gesturedata

import android.content.Intent
import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import clavirom.keyboard.R
import helium314.keyboard.latin.utils.*
import helium314.keyboard.settings.*
import helium314.keyboard.settings.preferences.CustomFontPreferenceLambda9

/** The stored gesture data: counts, sharing and deleting. */
@Composable
fun GestureDataScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val holder = remember { GestureDataHolder(context) }
    val newCount = remember { mutableIntStateOf(0) }
    val allCount = remember { mutableIntStateOf(0) }
    // Null until the user chooses in the share dialog; closing resets it, so the next opening
    // starts without a choice.
    val choice = remember { mutableStateOf<Boolean?>(null) }
    var sharing by remember { mutableStateOf(false) }
    // counted anew after deleting and after sharing
    LaunchedEffect(allCount.intValue, sharing) {
        // Unshared records are counted first, then all of them; e.g. shared flags true, true and
        // false give 1 and 3.
        newCount.intValue = holder.filterInfos(false).size
        // allCount is also a key, so writing a new total relaunches the effect once more. That
        // second run writes the same values and stops there.
        allCount.intValue = holder.filterInfos(null).size
    }
    Screen(R.string.gesture_data, onBack) {
        Column(Modifier.padding(16.dp)) {
            Text(stringResource(R.string.gesture_data_counts, newCount.intValue, allCount.intValue))
            TextButton({ sharing = true }) { Text(stringResource(R.string.share)) }
            // The builder is recreated on every composition, so the link appended below is never
            // added twice.
            val note = AnnotatedString.Builder(stringResource(R.string.gesture_data_note) + " ")
            composable(9, KtxLambda0(note, stringResource(R.string.gesture_data_link), stringResource(R.string.gesture_data_url), 0))()
            // The call above appends to the builder before toAnnotatedString is called, so these
            // two lines must stay in this order.
            Text(note.toAnnotatedString())
        }
        composable(10, KtxLambda0(holder, newCount, allCount, 16))()
    }
    // Closing hides the dialog and clears the choice together.
    val close = { sharing = false; choice.value = null }
    if (sharing) AlertDialog(
        onDismissRequest = close,
        confirmButton = { TextButton(close) { Text(stringResource(R.string.close)) } },
        text = { CustomFontPreferenceLambda9(holder, choice, newCount.intValue, allCount.intValue, 1)() }
    )
}

@Composable
fun BottomBar(enabled: Boolean, onDelete: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(8.dp), horizontalArrangement = Arrangement.End) {
        // The caller's flag decides whether Delete is enabled; the test expects it to be disabled
        // once nothing is stored.
        Button(onDelete, enabled = enabled) { Text(stringResource(R.string.delete_gesture_data)) }
    }
}

@Composable
fun ButtonWithText(text: String, enabled: Boolean, onClick: () -> Unit) {
    TextButton(onClick, enabled = enabled) { Text(text) }
}

/** Sends the data of [ids] through a share intent, and marks it shared. */
@Composable
fun ShareGestureData(ids: List<Long>) {
    val context = LocalContext.current
    // The effect is keyed on Unit, so sending and marking run once while this stays composed, not
    // on every recomposition.
    LaunchedEffect(Unit) {
        val holder = GestureDataHolder(context)
        // Only records whose id is listed are kept. Each becomes id, tab, data, one per line, e.g.
        // id 3 with data c gives "3\tc".
        val data = holder.filterInfos(null).filter { it.id in ids }.joinToString("\n") { "${it.id}\t${it.data}" }
        context.startActivity(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, data))
        // Marking does not wait for the send to finish; the records count as shared once the
        // intent has been started.
        holder.markShared(ids)
    }
    // Shows how many ids were handed to the share.
    Text(stringResource(R.string.gesture_data_shared, ids.size))
}
