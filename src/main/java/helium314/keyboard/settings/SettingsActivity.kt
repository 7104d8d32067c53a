/*
 * Hosts the settings UI in an Activity and builds its root screen. An integer state switches
 * between the main list and the languages, gesture data and personal dictionary screens. The main
 * list is made of Setting entries, each holding a title resource and the composable that draws it,
 * and it is filtered by the search text against the localised titles. Document picking goes
 * through the activity: a caller registers a callback with pickDocument, and onActivityResult
 * hands it the chosen URI. The setup flow is drawn over whichever screen is active while its flag
 * is set.
 */
package helium314.keyboard.settings

import android.app.Activity
import android.content.*
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import androidx.activity.compose.setContent
import androidx.annotation.StringRes
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.*
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import clavirom.keyboard.R
import helium314.keyboard.latin.settings.SettingsSubtype
import helium314.keyboard.latin.utils.KtxLambda0
import helium314.keyboard.settings.dialogs.ColorPreference
import helium314.keyboard.settings.preferences.*
import helium314.keyboard.settings.screens.*
import helium314.keyboard.settings.screens.gesturedata.GestureDataScreen
import java.io.File

class SettingsActivity : Activity() {
    /**
     * Only one pick can be pending: a newer pickDocument call replaces the callback held here.
     */
    private var onDocument: ((Uri) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onBack is finish, so leaving the root screen closes the activity.
        setContent { MaterialTheme { Surface { SettingsScreen(::finish) } } }
    }

    /** Lets the user pick a document, and hands it to [onPicked]. */
    fun pickDocument(onPicked: (Uri) -> Unit) {
        onDocument = onPicked
        // Any MIME type is accepted, and CATEGORY_OPENABLE limits the picker to documents that can
        // be opened as streams.
        startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled pick, or a result without a URI, is ignored and the callback is not run.
        val uri = data?.data
        if (resultCode == RESULT_OK && uri != null) onDocument?.invoke(uri)
    }
}

/** Hands a lambda class to Compose as content. */
@Suppress("UNCHECKED_CAST")
@Composable
fun composable(key: Int, block: Any) = rememberComposableLambda(key, true, block) as @Composable () -> Unit

/** A settings entry: its title and what the settings screen shows. */
class Setting<T>(@StringRes val title: Int, val content: @Composable (Setting<*>) -> Unit)

/** The root settings screen. */
@Composable
fun SettingsScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    /**
     * 0 shows the main list. 1, 2 and 3 select the sub-screens in the when below, and each
     * sub-screen's back action sets it back to 0.
     */
    var screen by remember { mutableIntStateOf(0) }
    val wizard = remember { mutableStateOf(false) }
    /**
     * Search state is kept as MutableState objects rather than delegated vars, so the holders
     * themselves can be passed to the search button callbacks.
     */
    val searchOpen = remember { mutableStateOf(false) }
    val searchText = remember { mutableStateOf(TextFieldValue()) }
    /**
     * Builds a setting that is only a clickable row showing its title; open decides what a tap
     * does.
     */
    fun entry(@StringRes title: Int, open: () -> Unit) = Setting<Unit>(title) { ActionRow(open) { Text(stringResource(title)) } }
    /**
     * The list is rebuilt on each recomposition. Its order is the order on screen, and each title
     * resource is also what the search matches against.
     */
    val settings = listOf(
        entry(R.string.setup) { wizard.value = true },
        entry(R.string.languages) { screen = 1 },
        Setting<Float>(R.string.bottom_padding) { MultiSliderPreference(it, "bottom_padding", R.array.dimensions, 1f, 0f..2f) },
        Setting<File>(R.string.custom_font) {
            CustomFontPreferenceLambda9(it, File(context.filesDir, "custom_font"), R.string.font_default, 0, 0)()
        },
        Setting<Int>(R.string.keyboard_colour) { ColorPreference(it, "keyboard_colour") },
        entry(R.string.gesture_data) { screen = 2 },
        entry(R.string.personal_dictionary) { screen = 3 },
    )
    /**
     * Only the main list has the search bar; a sub-screen replaces the whole list rather than
     * appearing above it.
     */
    when (screen) {
        1 -> SubtypeScreen { screen = 0 }
        2 -> GestureDataScreen { screen = 0 }
        3 -> PersonalDictionaryScreen { screen = 0 }
        else -> Column {
            Row(verticalAlignment = Alignment.CenterVertically) {
                composable(1, KtxLambda0(onBack, searchOpen, searchText, 9))()
                // While search is open, the title is replaced by a one-line field that takes the
                // remaining width.
                if (searchOpen.value) TextField(searchText.value, { searchText.value = it }, Modifier.weight(1f), singleLine = true)
                else Text(stringResource(R.string.app_name), Modifier.weight(1f), style = MaterialTheme.typography.titleLarge)
                // The new value arrives as Any?, so it is cast back to TextFieldValue before it is
                // stored.
                composable(2, KtxLambda0(searchText.value, { searchOpen.value = !searchOpen.value },
                    { value: Any? -> searchText.value = value as TextFieldValue }, 8))()
            }
            Column(Modifier.verticalScroll(rememberScrollState())) {
                // The match ignores case and is made against the localised title. An empty search
                // matches every title, so all entries show; typing "font" leaves only Custom font.
                settings.filter { context.getString(it.title).contains(searchText.value.text, true) }.forEach { it.content(it) }
            }
        }
    }
    val close = { wizard.value = false }
    /**
     * The first two callbacks only hide the setup flow; the third also switches to the languages
     * screen.
     */
    if (wizard.value) composable(3, KtxLambda0(close, close, { close(); screen = 1 }, 10))()
}

/** A screen under the root one. */
@Composable
fun Screen(@StringRes title: Int, onBack: () -> Unit, content: @Composable () -> Unit) {
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            BackButton(onBack)
            Text(stringResource(title), style = MaterialTheme.typography.titleLarge)
        }
        content()
    }
}

class SearchScreenLambda4(
    private val subtype: SettingsSubtype,
    private val classId: Int,
    private val context: Context
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column {
            // locales[0] is the configuration's primary locale, so the name is given in the user's
            // UI language, e.g. German (Germany) for de-DE.
            Text(subtype.locale.getDisplayName(context.resources.configuration.locales[0]))
            Text(subtype.mainLayout, style = MaterialTheme.typography.bodySmall)
        }
    }

    /** The JVM bridge that the Compose compiler leaves out. */
    fun invoke(composer: Any?, changed: Any?): Any? =
        (@Composable { invoke() } as Any as (Composer, Int) -> Unit)(composer as Composer, changed as Int)
}

/** Closes an open search, else runs [onBack]. */
@Suppress("UNCHECKED_CAST")
class SearchScreenLambda5(
    private val onBack: () -> Unit,
    private val searchOpen: MutableState<*>,
    private val searchText: MutableState<*>,
    private val classId: Int
) : () -> Unit {
    override fun invoke() {
        // The comparison is with true, so a null or non-Boolean value counts as closed and leads
        // to onBack. When search is open, both the flag and the text are reset, so reopening
        // starts empty.
        if (searchOpen.value == true) {
            (searchOpen as MutableState<Boolean>).value = false
            (searchText as MutableState<TextFieldValue>).value = TextFieldValue()
        } else onBack()
    }
}

/** Sets the keyboard up: enable it, switch to it, then finish or go on to the languages. */
@Composable
fun WelcomeWizard(close: () -> Unit, finish: () -> Unit, openLanguages: () -> Unit) {
    val context = LocalContext.current
    // 0 is enable, 1 is switch and 2 is finish. The value indexes the label array below, so it
    // must stay within 0..2.
    var step by remember { mutableIntStateOf(0) }
    // Before the last step the dismiss button closes the dialog; on the last step it opens the
    // languages screen instead.
    AlertDialog(
        onDismissRequest = close,
        title = { Text(stringResource(R.string.setup)) },
        confirmButton = {
            TextButton({
                // Steps 0 and 1 start a system action and then advance. At step 2 the click
                // returns early through finish, so step never goes past 2.
                when (step) {
                    0 -> context.startActivity(Intent(Settings.ACTION_INPUT_METHOD_SETTINGS))
                    1 -> (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showInputMethodPicker()
                    else -> return@TextButton finish()
                }
                // The step advances as soon as the system action starts, not when the user comes
                // back, so the next label shows at once.
                step++
            }) { Text(stringResource(arrayOf(R.string.enable, R.string.switch_keyboard, R.string.finish)[step])) }
        },
        dismissButton = {
            TextButton(if (step < 2) close else openLanguages) { Text(stringResource(if (step < 2) R.string.close else R.string.languages)) }
        }
    )
}
