/*
 * Shows the stored keyboard subtypes and, for each one, a dialog to change its main layout and add
 * layouts. Every change goes through SettingsSubtype.store, which replaces the stored subtype of
 * the same locale and returns the new list. That list becomes the screen's state, so the rows and
 * the dialog redraw. The file also holds small callbacks: one sets a Boolean state from its class
 * id, one flips one entry of a checkbox list, and one deletes gesture data and zeroes its count.
 */
package helium314.keyboard.settings.screens

import androidx.compose.foundation.layout.*
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import clavirom.keyboard.R
import helium314.keyboard.latin.settings.SettingsSubtype
import helium314.keyboard.latin.utils.*
import helium314.keyboard.settings.*

/** Lists the subtypes; each opens a dialog for its layouts. */
@Composable
fun SubtypeScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // Read when the screen enters composition; after that only store updates it.
    var subtypes by remember { mutableStateOf(SettingsSubtype.all(context)) }
    // All main layouts from resources, in resource order.
    val layouts = ArrayList(context.resources.getStringArray(LayoutType.MAIN.names).toList())
    Screen(R.string.languages, onBack) {
        subtypes.forEach { subtype ->
            val dialogOpen = remember { mutableStateOf(false) }
            composable(5, KtxLambda0(dialogOpen, subtype, context, 15))()
            // store matches by locale, so changing a subtype's layouts never creates a second
            // entry for that locale.
            val store = { changed: Any? -> subtypes = SettingsSubtype.store(context, changed as SettingsSubtype) }
            if (dialogOpen.value) AlertDialog(
                onDismissRequest = { dialogOpen.value = false },
                confirmButton = { TextButton({ dialogOpen.value = false }) { Text(stringResource(R.string.close)) } },
                title = { Text(subtype.locale.displayName) },
                text = {
                    Column {
                        composable(6, KtxLambda0(subtype, layouts, store, 14))()
                        // The chosen layout is appended to the added ones; e.g. main layout
                        // colemak with nothing added is stored as de-DE:colemak:azerty after
                        // azerty is added.
                        val onAdd = { layout: Any? -> store(subtype.copy(layouts = subtype.layouts + layout as String)) }
                        // The main layout is passed along with the added layouts.
                        composable(7, KtxLambda0(onAdd, LayoutType.MAIN, subtype.layouts + subtype.mainLayout, 12))()
                    }
                }
            )
        }
    }
}

/** The main layout of [subtype], changeable to any of [layouts]. */
@Composable
fun MainLayoutRow(subtype: SettingsSubtype, layouts: List<String>, onChange: (SettingsSubtype) -> Unit) {
    WithSmallTitle(stringResource(R.string.main_layout)) {
        // Choosing a row reports a copy with only the main layout changed. The radio button has a
        // null handler, so the row takes the tap.
        layouts.forEach { layout ->
            Row(Modifier.fillMaxWidth().selectable(layout == subtype.mainLayout) { onChange(subtype.copy(mainLayout = layout)) },
                verticalAlignment = Alignment.CenterVertically) {
                RadioButton(layout == subtype.mainLayout, null)
                Text(layout)
            }
        }
    }
}

/** classId 0 opens a dialog; 26 chooses new gesture data (false), 27 all (true). */
@Suppress("UNCHECKED_CAST")
class SubtypeScreenLambda7(private val classId: Int, private val state: MutableState<*>) : () -> Unit {
    /**
     * Any class id other than 26 sets true, so 0 and 27 both do; only 26 sets false.
     */
    override fun invoke() {
        (state as MutableState<Boolean?>).value = classId != 26
    }
}

class ColorsScreenLambda1(
    private val i: Int,
    private val classId: Int,
    private val selected: MutableState<List<Boolean>>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        // The list is copied before index i is set, so the state gets a new list and observers see
        // the change. i must be within the list's size.
        selected.value = selected.value.toMutableList().also { it[i] = checked }
    }
}

/** Deletes the stored gesture data, so that [count] is 0. */
class DebugScreenLambda0(
    private val holder: GestureDataHolder,
    private val classId: Int,
    private val count: MutableIntState
) : () -> Unit {
    override fun invoke() {
        // The file is deleted before the count is zeroed, so 0 is shown whether or not a file
        // existed.
        holder.delete()
        count.intValue = 0
    }
}
