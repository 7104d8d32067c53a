package helium314.keyboard.latin.settings

import android.content.Context
import android.preference.PreferenceManager
import clavirom.keyboard.R
import java.util.Locale

/** A keyboard subtype: its language, main layout and added layouts. */
data class SettingsSubtype(val locale: Locale, val mainLayout: String, val layouts: List<String> = emptyList()) {
    override fun toString() = "${locale.toLanguageTag()}:$mainLayout:${layouts.joinToString(",")}"

    companion object {
        /** The stored subtypes, else one for the device's locale. */
        fun all(context: Context) = context.prefs.getString("subtypes", null)?.split(";")?.map { subtype ->
            val (locale, main, added) = subtype.split(":")
            SettingsSubtype(Locale.forLanguageTag(locale), main, added.split(",").filter { it.isNotEmpty() })
        } ?: listOf(SettingsSubtype(Locale.getDefault(), context.resources.getStringArray(R.array.main_layouts)[0]))

        /** Stores [subtype] in place of the one of its locale. */
        fun store(context: Context, subtype: SettingsSubtype) = all(context).map { if (it.locale == subtype.locale) subtype else it }
            .also { context.prefs.edit().putString("subtypes", it.joinToString(";")).apply() }
    }
}

@Suppress("DEPRECATION")
val Context.prefs get() = PreferenceManager.getDefaultSharedPreferences(this)!!
