/*
 * When invoked, writes values[i] into floatState; an i outside the bounds of values makes invoke
 * throw.
 */
package helium314.keyboard.settings.preferences

import androidx.compose.runtime.MutableFloatState

class MultiSliderPreferenceLambda1(
    private val values: Array<Float>,
    private val i: Int,
    private val floatState: MutableFloatState
) : Function0<Unit> {
    override fun invoke() {
        floatState.floatValue = values[i]
    }
}
