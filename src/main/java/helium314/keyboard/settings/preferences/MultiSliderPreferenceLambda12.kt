/*
 * Supplies the content of one slider's AnimatedVisibility block: a small title above the row that
 * SliderRow builds. The scope parameter only fits the content signature and is not otherwise used.
 */
package helium314.keyboard.settings.preferences

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.res.stringResource
import clavirom.keyboard.R
import helium314.keyboard.settings.WithSmallTitle

class MultiSliderPreferenceLambda12(
    private val title: String,
    private val range: ClosedFloatingPointRange<Float>,
    private val floatState: MutableFloatState,
    private val onValueChange: (Float) -> Unit,
    private val defaults: Array<Float>,
    private val i: Int
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        // A blank slider label falls back to the default-button string, so the first, unnamed
        // slider still gets a title.
        val  displayTitle = title.ifEmpty { stringResource(R.string.button_default) }
        // SliderRow gets the same state, callback, defaults and index as this slider, plus a fixed
        // 3 whose use lies inside SliderRow.
        WithSmallTitle(
            text    = displayTitle,
            content = SliderRow(range, floatState, onValueChange, defaults, i, 3)
        )
    }

    /** The JVM bridge that the Compose compiler leaves out. */
    fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? = (@Composable { invoke(scope as AnimatedVisibilityScope) }
        as Any as (Composer, Int) -> Unit)(composer as Composer, changed as Int)
}
