// Stand-in for Android's user dictionary provider, which Robolectric lacks: keeps the words in an
// SQLite table. Tests register it.
package stubs

import android.content.*
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.UserDictionary.Words

/**
 * Query, update and delete ignore the URI, so an item URI won't limit them to its row; Android's
 * provider would.
 */
class UserDictionaryProvider : ContentProvider() {
    private val db by lazy {
        SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE words (${Words._ID} INTEGER PRIMARY KEY, ${Words.WORD} TEXT, ${Words.FREQUENCY} INTEGER, " +
                "${Words.LOCALE} TEXT, ${Words.APP_ID} INTEGER, ${Words.SHORTCUT} TEXT)")
        }
    }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?) =
        db.query("words", projection, selection, selectionArgs, null, null, sortOrder)

    override fun insert(uri: Uri, values: ContentValues?) = ContentUris.withAppendedId(uri, db.insert("words", null, values))

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) =
        db.update("words", values, selection, selectionArgs)

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = db.delete("words", selection, selectionArgs)

    override fun getType(uri: Uri) = Words.CONTENT_TYPE
}
