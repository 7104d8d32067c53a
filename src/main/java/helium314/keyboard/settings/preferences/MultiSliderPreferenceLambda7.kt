/*
 * Builds a multi-slider dialog body in two passes. classId 0 sets bodyLarge as the text style and
 * nests a copy of itself with classId 1, which draws the scrolling column. The column shows one
 * checkbox per label when there is more than one label, then one slider per name. Each slider is
 * backed by a float state read from SharedPreferences and fades out when any " / " part of its
 * name is an unchecked label. sliderMap is shared with the caller and gains one handler per new
 * slider name.
 */
package helium314.keyboard.settings.preferences

import android.content.SharedPreferences
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import helium314.keyboard.settings.screens.ColorsScreenLambda1

/**
 * names, keys and defaults are indexed in parallel per slider, and selected.value in parallel with
 * labels; a shorter list throws IndexOutOfBoundsException.
 */
class MultiSliderPreferenceLambda7(
    private val labels: List<String>,
    private val names: List<String>,
    private val selected: MutableState<List<Boolean>>,
    private val keys: List<String>,
    private val sliderMap: MutableMap<String, () -> Unit>,
    private val defaults: Array<Float>,
    private val prefs: SharedPreferences,
    private val range: ClosedFloatingPointRange<Float>,
    private val onValueChange: (Float) -> Unit,
    private val classId: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (classId) {
            0 -> {
                // The nested copy is the content of the provider, so it composes with bodyLarge as
                // LocalTextStyle; passing 1 sends it to the column branch instead of nesting
                // again.
                CompositionLocalProvider(
                    LocalTextStyle provides MaterialTheme.typography.bodyLarge,
                    MultiSliderPreferenceLambda7(labels , names    , selected   , keys,
                                                 sliderMap, defaults, prefs      , range,
                                                 onValueChange, 1)
                )
            }
            else -> {
                Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                    // With only one label no checkbox is drawn, yet selected.value is still read
                    // below to hide sliders.
                    if (labels.size > 1) {
                        labels.forEachIndexed { i, label ->
                            val selectedEntry = selected.value[i]
                            // The handler is remembered with i as key, so each row keeps one
                            // object that holds the shared selected state.
                            DimensionCheckbox(
                                checked         =  selectedEntry,
                                name            = label,
                                onCheckedChange = remember(i) { ColorsScreenLambda1(i, 3, selected) }
                            )
                        }
                    }

                    // set up stuff for sliders
                    names.forEachIndexed { i, sliderLabel ->
                        val pref = keys[i]
                        // This is remembered without keys, so the preference is read only on the
                        // first composition at this position, with defaults[i] when the key is
                        // absent; later changes to prefs don't reload it.
                        val state = remember { mutableFloatStateOf(prefs.getFloat(pref, defaults[i])) }

                        // Only names not yet in the map get a handler, so the first one stored
                        // stays across recompositions, and a repeated name keeps the handler built
                        // for its first index.
                        if (!sliderMap.containsKey(sliderLabel)) {
                            sliderMap[sliderLabel] = remember(defaults, i, prefs, pref) {
                                MultiSliderPreferenceLambda11(defaults, i, prefs, state, pref)
                            }
                        }

                        // For labels [A, B] with selected [true, false], this yields [B].
                        val uncheckedLabels = labels.filterIndexed { index, _ -> !selected.value[index] }
                        // The name "A / B" is split on the exact string " / ", so with B unchecked
                        // it is hidden, while "A" alone stays visible.
                        val isVisible  = !sliderLabel.split(" / ").any { uncheckedLabels.contains(it) }
                        // Toggling a checkbox fades the affected sliders in or out instead of
                        // removing them at once.
                        AnimatedVisibility(
                            visible = isVisible,
                            enter   = fadeIn(),
                            exit    = fadeOut(),
                            content = MultiSliderPreferenceLambda12(sliderLabel, range,state,onValueChange,defaults,i)
                        )
                    }
                }
            }
        }
    }

    /** The JVM bridge that the Compose compiler leaves out. */
    fun invoke(composer: Any?, changed: Any?): Any? =
        (@Composable { invoke() } as Any as (Composer, Int) -> Unit)(composer as Composer, changed as Int)
}
