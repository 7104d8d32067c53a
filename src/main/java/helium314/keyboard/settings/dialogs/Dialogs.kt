/*
 * Provides the colour preference and the row for adding layouts. The colour preference pairs names
 * and values from two parallel resource arrays and shows the current colour as a swatch. Its
 * dialog keeps the list selection apart from the stored colour until OK writes it to preferences,
 * so Cancel or dismissing leaves both the stored colour and the shown colour unchanged.
 */
package helium314.keyboard.settings.dialogs

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import clavirom.keyboard.R
import helium314.keyboard.latin.settings.prefs
import helium314.keyboard.latin.utils.*
import helium314.keyboard.settings.*

private fun colours(context: Context) =
    context.resources.run { getStringArray(R.array.colour_names).zip(getIntArray(R.array.colour_values).toList()) }

/** A colour, stored under [key], chosen in a dialog. */
@Composable
fun ColorPreference(setting: Setting<*>, key: String) {
    val context = LocalContext.current
    // The pairs of name and ARGB value are zipped from the two arrays. zip stops at the shorter
    // array, so any extra entries in either one are dropped.
    val colours = remember { mutableStateOf(colours(context)) }
    // With nothing stored, the first colour in the list is the default.
    var colour by remember { mutableIntStateOf(context.prefs.getInt(key, colours.value[0].second)) }
    var open by remember { mutableStateOf(false) }
    ActionRow({ open = true }) {
        Column {
            Text(stringResource(setting.title))
            Row { Swatch(colours.value.first { it.second == colour }) }
        }
    }
    // The dialog state below exists only while the dialog is open, so each opening remembers a
    // fresh selection that starts at the current colour.
    if (!open) return
    // The selection is an index into colours, or -1 if the current value is not among them.
    val selected = remember { mutableStateOf(colours.value.indexOfFirst { it.second == colour }) }
    AlertDialog(
        onDismissRequest = { open = false },
        title = { Text(stringResource(setting.title)) },
        text = composable(4, KtxLambda0(rememberLazyListState(), selected, colours, 11)),
        confirmButton = {
            TextButton({
                // Only the confirm button writes, and the swatch and the stored preference change
                // together.
                colour = colours.value[selected.value].second
                context.prefs.edit().putInt(key, colour).apply()
                open = false
            }) { Text(stringResource(android.R.string.ok)) }
        },
        dismissButton = { TextButton({ open = false }) { Text(stringResource(android.R.string.cancel)) } }
    )
}

@Composable
private fun Swatch(colour: Pair<String, Int>) {
    // A 24 dp square filled with the colour's value, with its name beside it.
    Box(Modifier.size(24.dp).background(Color(colour.second)))
    Text(colour.first, Modifier.padding(horizontal = 8.dp))
}

/** The items of the colour list; a tap chooses one. */
@Suppress("UNCHECKED_CAST")
class ColorPickerDialogLambda2(
    private val colours: MutableState<*>,
    private val selected: MutableState<*>,
    private val classId: Int
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val colours = colours.value as List<Pair<String, Int>>
        // There is one item per colour. A tap writes that item's index into selected, and the
        // check icon follows the index, so only the selected row shows it.
        scope.items(colours.size) { i ->
            Row(Modifier.fillMaxWidth().selectable(selected.value == i) { (selected as MutableState<Int>).value = i }.padding(8.dp),
                verticalAlignment = Alignment.CenterVertically) {
                Swatch(colours[i])
                if (selected.value == i) Icon(Icons.Default.Check, null)
            }
        }
    }
}

/** Offers each layout of [layoutType] not in [layouts] yet. */
@Composable
fun AddLayoutRow(onAdd: (String) -> Unit, layoutType: LayoutType, layouts: Collection<String>) {
    Column {
        // Filtering by name means a layout already in the collection gets no button; e.g. with
        // colemak and azerty in it, qwertz is still offered.
        LocalContext.current.resources.getStringArray(layoutType.names).filter { it !in layouts }.forEach {
            TextButton({ onAdd(it) }) { Text(stringResource(R.string.add_layout, it)) }
        }
    }
}
