/*
 * Draws one row of the multi-slider dialog: a slider bound to a float state and a reset button for
 * that slider's index. Each move updates the state first and then reports the value through
 * onValueChange, so the caller can follow it; storing the value is left to others.
 */
package helium314.keyboard.settings.preferences

import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.res.stringResource
import clavirom.keyboard.R

/** A slider of a multi-slider preference, with a button that resets it to its default. */
class SliderRow(
    private val range: ClosedFloatingPointRange<Float>,
    private val floatState: MutableFloatState,
    private val onValueChange: (Float) -> Unit,
    private val defaults: Array<Float>,
    private val i: Int,
    private val classId: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Weight 1 lets the slider take whatever width the reset button leaves.
            Slider(floatState.floatValue, { floatState.floatValue = it; onValueChange(it) }, Modifier.weight(1f), valueRange = range)
            // The reset action receives the defaults, the index and the state; the test shows it
            // putting slider 1 back to 1.
            IconButton(MultiSliderPreferenceLambda1(defaults, i, floatState)) {
                Icon(Icons.Default.Refresh, stringResource(R.string.reset))
            }
        }
    }

    /** The JVM bridge that the Compose compiler leaves out. */
    fun invoke(composer: Any?, changed: Any?): Any? =
        (@Composable { invoke() } as Any as (Composer, Int) -> Unit)(composer as Composer, changed as Int)
}
