/*
 * Robolectric tests that drive the settings UI through Compose semantics. Each test seeds
 * preferences, files or the user dictionary, puts the activity's content into the compose rule,
 * and clicks by visible text or content description. It then checks the stored state. The activity
 * is set up when the test instance is created, and its prefs and files directory hold the results
 * that are checked.
 */
package helium314.keyboard.settings

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.provider.UserDictionary
import android.provider.UserDictionary.Words
import androidx.activity.compose.activityContent
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.semantics.*
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.text.LinkAnnotation
import helium314.keyboard.latin.settings.prefs
import helium314.keyboard.latin.utils.GestureDataHolder
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.UserDictionaryProvider
import java.io.File
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    @get:Rule val rule = createComposeRule()
    private val activity = Robolectric.setupActivity(SettingsActivity::class.java)
    private val prefs = activity.prefs
    /**
     * Any node that exposes progress range info counts as a slider.
     */
    private val slider = SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)

    private fun show(vararg path: String) {
        // Takes the second part of the entry stored for this activity and sets it as the rule's
        // content, then clicks through the path.
        rule.setContent(activityContent[activity]!!.second)
        click(*path)
    }

    /**
     * Clicks happen in order, and each text must match exactly one node or the lookup fails.
     */
    private fun click(vararg texts: String) = texts.forEach { rule.onNodeWithText(it).performClick() }

    /**
     * Reads the current value of the i-th slider from its semantics.
     */
    private fun sliderValue(i: Int) = rule.onAllNodes(slider)[i].fetchSemanticsNode().config[SemanticsProperties.ProgressBarRangeInfo].current

    /**
     * Overwrites the gesture file in the form GestureDataHolder parses: id, shared flag and data,
     * tab-separated, one record per line.
     */
    private fun gestureData(text: String) = File(activity.filesDir, "gesture_data").writeText(text)

    /** Starts SettingsActivity as Android would, and writes what it shows to target/start.png. */
    @Test fun start() {
        val image = activityContent[activity]!!.first.render()
        File("target/start.png").writeBytes(image.encodeToData()!!.bytes)
        // More than one distinct pixel value shows that the render is not blank.
        assertTrue(image.toComposeImageBitmap().toPixelMap().buffer.toSet().size > 1)
        show()
        rule.onNodeWithText("Custom font").assertExists()
    }

    @Test fun multiSliderPreference() {
        // Only index 1 is seeded, so the dialog must load that slider from prefs while slider 0
        // shows the default 1.
        prefs.edit().putFloat("bottom_padding_1", 1.5f).apply()
        show("Bottom padding scale")
        assertEquals(1f, sliderValue(0))
        assertEquals(1.5f, sliderValue(1))
        rule.onNodeWithText("Default").assertExists()
        // After the first Split checkbox is toggled, two sliders remain shown.
        rule.onAllNodesWithText("Split")[0].performClick()
        rule.onAllNodes(slider).assertCountEquals(2)
        rule.onAllNodes(slider)[0].performSemanticsAction(SemanticsActions.SetProgress) { it(0.5f) }
        // Slider 1 is reset to its default, so OK removes its key instead of storing 1.0.
        rule.onAllNodesWithContentDescription("Reset")[1].performClick()
        assertEquals(1f, sliderValue(1))
        rule.onNodeWithText("OK").performClick()
        assertEquals(0.5f, prefs.getFloat("bottom_padding_0", 0f))
        assertFalse(prefs.contains("bottom_padding_1"))
    }

    @Test fun customFont() {
        val font = File(activity.filesDir, "custom_font")
        val picked = File(activity.filesDir, "picked").apply { writeText("font") }
        // With no font file, the dialog has no Delete button.
        show("Custom font")
        rule.onNodeWithText("Delete").assertDoesNotExist()
        rule.onNodeWithText("Load font").performClick()
        val request = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.action)
        // Delivering the result runs the pickDocument callback, which copies the picked file's
        // text into custom_font.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        assertEquals("font", font.readText())
        // The row's subtitle now reads Custom font set, and Delete removes the file.
        click("Custom font set", "Delete")
        assertFalse(font.exists())
    }

    @Test fun shareGestureData() {
        // Two records are shared and one is not, so new counts 1 and all counts 3.
        gestureData("1\ttrue\ta\n2\ttrue\tb\n3\tfalse\tc\n")
        show("Gesture data", "Share")
        rule.onNodeWithText("Share all (3)").assertIsEnabled()
        rule.onNodeWithText("Share new (1)").performClick()
        // Advances one frame so that launched effects run before the started intent is checked.
        rule.mainClock.advanceTimeByFrame()
        assertEquals("3\tc", shadowOf(activity).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT))
        // After the new record is shared, all three are marked shared.
        assertEquals(3, GestureDataHolder(activity).filterInfos(true).size)
        click("Close", "Share")
        // Reopening recounts, so nothing is new and the button is disabled.
        rule.onNodeWithText("Share new (0)").assertIsNotEnabled()
    }

    @Test fun deleteGestureData() {
        gestureData("1\tfalse\ta\n")
        show("Gesture data", "Delete gesture data")
        rule.onNodeWithText("Delete gesture data").assertIsNotEnabled()
        // Delete zeroes both counts.
        rule.onNodeWithText("0 new of 0").assertExists()
    }

    @Test fun gestureDataLink() {
        show("Gesture data")
        val note = rule.onNodeWithText("More", true).fetchSemanticsNode().config[SemanticsProperties.Text][0]
        val link = note.getLinkAnnotations(0, note.length).single()
        // Exactly one link annotation must cover the note; it is checked by its URL.
        assertEquals("https://example.org/gesture-data", (link.item as LinkAnnotation.Url).url)
    }

    @Test fun search() {
        show()
        rule.onNodeWithContentDescription("Search").performClick()
        // Typing "font" hides Languages; tapping Search again with text in the field clears it and
        // brings Languages back.
        rule.onNode(hasSetTextAction()).performTextInput("font")
        rule.onNodeWithText("Languages").assertDoesNotExist()
        rule.onNodeWithContentDescription("Search").performClick()
        rule.onNodeWithText("Languages").assertExists()
        rule.onNode(hasSetTextAction()).performTextInput("font")
        // Back with search open closes the search instead of leaving.
        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNode(hasSetTextAction()).assertDoesNotExist()
        rule.onNodeWithText("Languages").assertExists()
        // A second Back, with search closed, calls finish.
        rule.onNodeWithContentDescription("Back").performClick()
        assertTrue(activity.isFinishing)
    }

    @Test fun subtypes() {
        // Seeds one subtype with no added layouts; the trailing colon keeps the empty third part.
        prefs.edit().putString("subtypes", "de-DE:qwertz:").apply()
        // Changes the main layout to colemak and then adds azerty; the stored string records both.
        show("Languages", "German (Germany)", "colemak", "Add azerty")
        assertEquals("de-DE:colemak:azerty", prefs.getString("subtypes", null))
        rule.onNodeWithText("Add azerty").assertDoesNotExist()
        // qwertz is no longer the main layout, so it is offered again.
        rule.onNodeWithText("Add qwertz").assertExists()
    }

    @Test fun welcomeWizard() {
        show("Set up the keyboard", "Enable the keyboard")
        // The first step starts the input method settings screen.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        click("Switch to the keyboard", "Finish")
        // Finish closes the dialog.
        rule.onNodeWithText("Finish").assertDoesNotExist()
    }

    @Test fun colour() {
        // OK stores the picked colour's value.
        show("Keyboard colour", "Green", "OK")
        assertEquals(0xFF43A047.toInt(), prefs.getInt("keyboard_colour", 0))
        // Picking another colour and then cancelling leaves the stored value unchanged.
        click("Green", "Orange", "Cancel")
        assertEquals(0xFF43A047.toInt(), prefs.getInt("keyboard_colour", 0))
    }

    @Test fun editWord() {
        // Registers the stub provider under the user dictionary authority, so the screen's query,
        // update and delete calls reach it.
        Robolectric.setupContentProvider(UserDictionaryProvider::class.java, UserDictionary.AUTHORITY)
        listOf("helo", "wrld").forEach { Words.addWord(activity, it, 250, null, Locale.getDefault()) }
        show("Personal dictionary", "helo")
        // A blank replacement disables Save.
        rule.onNode(hasSetTextAction()).performTextReplacement(" ")
        rule.onNodeWithText("Save").assertIsNotEnabled()
        rule.onNode(hasSetTextAction()).performTextReplacement("hello")
        // Saves "hello" over "helo", then opens "wrld" and cancels, so that word stays as it was.
        click("Save", "wrld", "Cancel")
        val words = activity.contentResolver.query(Words.CONTENT_URI, arrayOf(Words.WORD), null, null, Words.WORD)!!
        // Words are read back sorted by word, and the list must show exactly the edited one and
        // the untouched one.
        assertEquals(listOf("hello", "wrld"), words.use { List(it.count) { _ -> it.moveToNext(); it.getString(0) } })
    }
}
