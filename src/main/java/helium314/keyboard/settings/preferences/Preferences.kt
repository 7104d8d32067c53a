/*
 * Holds the multi-slider preference, its checkbox row and its store callback, and the custom font
 * preference. The multi-slider names one combination for each subset of the dimension labels and
 * keys it as the key plus its index. Slider moves only change local state and the title until OK
 * runs every action collected in a map. The custom font preference copies a document picked
 * through SettingsActivity into a given file and reflects whether that file exists.
 */
package helium314.keyboard.settings.preferences

import android.content.SharedPreferences
import androidx.annotation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import clavirom.keyboard.R
import helium314.keyboard.latin.settings.prefs
import helium314.keyboard.settings.*
import java.io.File

/** A slider for each combination of the [dimensions], each stored under [key] and its number. */
@Composable
fun MultiSliderPreference(setting: Setting<*>, key: String, @ArrayRes dimensions: Int, default: Float, range: ClosedFloatingPointRange<Float>) {
    val context = LocalContext.current
    var open by remember { mutableStateOf(false) }
    ActionRow({ open = true }) { Text(stringResource(setting.title)) }
    if (!open) return
    val labels = context.resources.getStringArray(dimensions).toList()
    // There is one name per bit mask from 0 to 2^n−1, and setting bit i includes label i. With
    // labels [A, B], masks 0..3 give "", "A", "B" and "A / B".
    val names = List(1 shl labels.size) { bits -> labels.filterIndexed { i, _ -> bits shr i and 1 == 1 }.joinToString(" / ") }
    // The map is remembered, so actions survive recomposition. Entries are keyed by string, so
    // registering the same key again replaces the earlier action instead of adding a second.
    val sliderMap = remember { mutableMapOf<String, () -> Unit>() }
    // Every dimension starts checked.
    val selected = remember { mutableStateOf(labels.map { true }) }
    // The value is null until a slider moves. After that the title shows it to two decimals, e.g.
    // 0.5 shows as ": 0.50".
    var moved by remember { mutableStateOf<Float?>(null) }
    AlertDialog(
        onDismissRequest = { open = false },
        confirmButton = {
            TextButton({ sliderMap.values.forEach { it() }; open = false }) { Text(stringResource(android.R.string.ok)) }
        },
        dismissButton = { TextButton({ open = false }) { Text(stringResource(android.R.string.cancel)) } },
        title = { Text(stringResource(setting.title) + (moved?.let { ": %.2f".format(it) } ?: "")) },
        text = MultiSliderPreferenceLambda7(labels, names, selected, names.indices.map { "${key}_$it" }, sliderMap,
            Array(names.size) { default }, context.prefs, range, { moved = it }, 0)
    )
}

@Composable
fun DimensionCheckbox(checked: Boolean, name: String, onCheckedChange: (Boolean) -> Unit) {
    // toggleable makes the whole row the tap target; the Checkbox has a null handler so it does
    // not take taps itself.
    Row(Modifier.toggleable(checked, onValueChange = onCheckedChange), verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked, null)
        Text(name)
    }
}

class MultiSliderPreferenceLambda11(
    private val defaults: Array<Float>,
    private val i: Int,
    private val prefs: SharedPreferences,
    private val state: MutableFloatState,
    private val key: String
) : () -> Unit {
    /** Stores the value, or removes the key for the default. */
    override fun invoke() {
        // The comparison is with the default at the same index and needs an exact match. A value
        // moved back to its default, e.g. 1.0 against a default of 1.0, leaves no key, so later
        // reads fall back to the default.
        if (state.floatValue == defaults[i]) prefs.edit().remove(key).apply()
        else prefs.edit().putFloat(key, state.floatValue).apply()
    }
}

/** Whether a custom font is set in [initialValue], else the [default] text; its dialog loads or deletes it. */
@Composable
fun CustomFontPreference(setting: Setting<out Any?>, initialValue: File, @StringRes default: Int) {
    // The cast requires this to be composed inside SettingsActivity; under any other context it
    // throws.
    val activity = LocalContext.current as SettingsActivity
    // This is only the initial value. Later changes come from this dialog's load and delete
    // buttons, not from checking the file again.
    var fontSet by remember { mutableStateOf(initialValue.exists()) }
    var open by remember { mutableStateOf(false) }
    ActionRow({ open = true }) {
        Column {
            Text(stringResource(setting.title))
            Text(stringResource(if (fontSet) R.string.custom_font_set else default), style = MaterialTheme.typography.bodySmall)
        }
    }
    if (open) AlertDialog(
        onDismissRequest = { open = false },
        title = { CustomFontPreferenceTextLambda(setting.title)() },
        confirmButton = {
            TextButton({
                // The dialog closes before the picker starts; the callback runs later, from
                // onActivityResult.
                open = false
                // The file is overwritten with the document's bytes, and use closes both streams
                // even if copying fails.
                activity.pickDocument { uri ->
                    activity.contentResolver.openInputStream(uri)!!.use { input -> initialValue.outputStream().use { input.copyTo(it) } }
                    // The flag is set only after the copy returns, so a copy that throws leaves it
                    // unchanged.
                    fontSet = true
                }
            }) { CustomFontPreferenceTextLambda(R.string.load)() }
        },
        dismissButton = {
            Row {
                // This button appears only while a font is set. It deletes the file, clears the
                // flag and closes the dialog in one click.
                if (fontSet) TextButton({ initialValue.delete(); fontSet = false; open = false }) {
                    CustomFontPreferenceTextLambda(R.string.delete)()
                }
                TextButton({ open = false }) { CustomFontPreferenceTextLambda(android.R.string.cancel)() }
            }
        }
    )
}
