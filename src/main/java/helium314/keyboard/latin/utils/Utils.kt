package helium314.keyboard.latin.utils

import android.content.Context
import androidx.annotation.ArrayRes
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.*
import clavirom.keyboard.R
import java.io.File

class GestureDataInfo(val id: Long, val data: String, val shared: Boolean)

/** The stored gesture data, a line per info in a file. */
class GestureDataHolder(context: Context) {
    private val file = File(context.filesDir, "gesture_data")

    /** The infos that were [shared] or not, or all for null. */
    fun filterInfos(shared: Boolean?): List<GestureDataInfo> = if (!file.exists()) emptyList() else
        file.readLines().map { it.split('\t', limit = 3) }.map { GestureDataInfo(it[0].toLong(), it[2], it[1].toBoolean()) }
            .filter { shared == null || it.shared == shared }

    fun markShared(ids: List<Long>) =
        file.writeText(filterInfos(null).joinToString("") { "${it.id}\t${it.shared || it.id in ids}\t${it.data}\n" })

    fun delete() = file.delete()
}

/** Appends [text] as a link to [url], in the theme's primary colour. */
@Composable
fun appendLink(builder: AnnotatedString.Builder, text: String, url: String) {
    builder.withLink(LinkAnnotation.Url(url, TextLinkStyles(SpanStyle(MaterialTheme.colorScheme.primary)))) { append(text) }
}

/** A kind of layout, with the names of its layouts. */
enum class LayoutType(@ArrayRes val names: Int) {
    MAIN(R.array.main_layouts)
}
