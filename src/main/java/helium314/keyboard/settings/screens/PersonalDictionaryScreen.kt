/*
 * Lists the words that the system user dictionary holds for the device's locale, and lets one be
 * changed or deleted in a dialog. The list is read through the content resolver, sorted by word.
 * It is read again whenever the word being edited changes, so closing the dialog after a save or
 * delete shows the new contents.
 */
package helium314.keyboard.settings.screens

import android.content.ContentValues
import android.provider.UserDictionary.Words
import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import clavirom.keyboard.R
import helium314.keyboard.latin.utils.KtxLambda0
import helium314.keyboard.settings.*
import java.util.Locale

/**
 * A plain class, so two Word objects are equal only if they are the same object, not when their
 * text matches.
 */
class Word(val word: String)

/** The user dictionary's words for the device's locale. */
@Composable
fun PersonalDictionaryScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    /**
     * Both the query and the edit dialog match on this locale's toString form, e.g. en_US.
     */
    val locale = Locale.getDefault()
    var editing by remember { mutableStateOf<Word?>(null) }
    /**
     * The query is keyed on editing, so it runs again when a dialog opens and again when it
     * closes, which picks up a save or delete.
     */
    val words = remember(editing) {
        context.contentResolver.query(Words.CONTENT_URI, arrayOf(Words.WORD), "${Words.LOCALE}=?",
            arrayOf(locale.toString()), Words.WORD)!!.use { List(it.count) { _ -> it.moveToNext(); Word(it.getString(0)) } }
    }
    Screen(R.string.personal_dictionary, onBack) {
        words.forEach { word -> ActionRow({ editing = word }) { Text(word.word) } }
    }
    /**
     * At most one dialog exists, for the word in editing; the callback passed sets editing back to
     * null.
     */
    editing?.let { composable(8, KtxLambda0(it, locale, { editing = null }, 13))() }
}

/** Changes or deletes [word]; an empty word isn't saved. */
@Composable
fun EditWordDialog(word: Word, locale: Locale, onDismiss: () -> Unit) {
    val resolver = LocalContext.current.contentResolver
    var newWord by remember { mutableStateOf(word.word) }
    // Rows are matched by the old text and the locale, so every entry with that word in that
    // locale is changed or deleted, not just one row.
    val where = "${Words.WORD}=? AND ${Words.LOCALE}=?"
    val args = arrayOf(word.word, locale.toString())
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(word.word) },
        text = {
            TextField(newWord, { newWord = it }, label = { Text(stringResource(R.string.word)) })
        },
        confirmButton = {
            TextButton({
                // The text is trimmed before saving, so " hello " is stored as "hello"; blank
                // input, such as only spaces, disables Save.
                resolver.update(Words.CONTENT_URI, ContentValues().apply { put(Words.WORD, newWord.trim()) }, where, args)
                onDismiss()
            }, enabled = newWord.isNotBlank()) { Text(stringResource(R.string.save)) }
        },
        dismissButton = {
            Row {
                TextButton({ resolver.delete(Words.CONTENT_URI, where, args); onDismiss() }) { Text(stringResource(R.string.delete)) }
                TextButton(onDismiss) { Text(stringResource(android.R.string.cancel)) }
            }
        }
    )
}
