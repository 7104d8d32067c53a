/*
 * Renders one of two composables, chosen by classId, from untyped constructor arguments. With 0 it
 * casts first and second to a Setting and a File and shows CustomFontPreference, with firstInt as
 * the default. Any other value casts them to a GestureDataHolder and a MutableState<Boolean?> and
 * shows a gesture-data sharing panel that depends on that state. Arguments that don't match the
 * chosen case throw ClassCastException at the cast.
 */
package helium314.keyboard.settings.preferences

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import clavirom.keyboard.R
import helium314.keyboard.latin.utils.GestureDataInfo
import helium314.keyboard.settings.Setting
import helium314.keyboard.settings.screens.gesturedata.ButtonWithText
import helium314.keyboard.settings.screens.gesturedata.ShareGestureData
import helium314.keyboard.settings.screens.SubtypeScreenLambda7
import java.io.File
import helium314.keyboard.latin.utils.GestureDataHolder

/**
 * firstInt is the font default in case 0 and the "share new" count otherwise; secondInt is read
 * only by the sharing branch.
 */
class CustomFontPreferenceLambda9(
    private val first: Any,
    private val second: Any,
    private val firstInt: Int,
    private val secondInt: Int,
    private val classId: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (classId) {
            0 -> {
                val setting = first as Setting<out Any?>
                val initialValue = second as File
                CustomFontPreference(
                    setting  = setting,
                    initialValue = initialValue,
                    default      = firstInt
                )
            }
            else -> {
                val info = first as GestureDataHolder
                val ownInfo = second as MutableState<Boolean?>
                if (ownInfo.value == null) { // nothing chosen yet: offer sharing new or all data
                    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        // Each button is enabled only for a positive count, so firstInt 0 greys
                        // out this one while secondInt 5 still enables the next. Each click
                        // handler is remembered, so one object survives recompositions, and it
                        // receives ownInfo, the state this branch reads to pick what it shows.
                        ButtonWithText(
                            text = stringResource(R.string.gesture_data_share_new, firstInt),
                            enabled = firstInt > 0,
                            onClick = remember { SubtypeScreenLambda7(26, ownInfo) }
                        )
                        ButtonWithText(
                            text = stringResource(R.string.gesture_data_share_all, secondInt),
                            enabled = secondInt > 0,
                            onClick = remember { SubtypeScreenLambda7(27, ownInfo) }
                        )
                    }
                } else {
                    // ownInfo true maps to a null filter argument and false maps to false, so a
                    // true value calls filterInfos(null). Only the ids of the resulting entries
                    // reach ShareGestureData.
                    val filteredInfos = info.filterInfos(if (ownInfo.value == true) null else false)
                    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        ShareGestureData(ids = filteredInfos.map { it.id })
                    }
                }
            }
        }
    }
}
