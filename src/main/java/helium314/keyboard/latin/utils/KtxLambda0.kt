/*
 * Packs many small callbacks into one Function2. The constructor captures three values and a
 * classId, and invoke casts those values back and runs the branch the classId selects. Composable
 * branches get a ComposerImpl as p1 and call a composable function through a reference cast to a
 * plain function type. The drag, scroll, text field and slider branches instead reach non-public
 * members of Compose and colorpicker classes through reflection handles kept in top-level
 * properties at the end of the file. Any classId not matched from 0 to 15, negative ones included,
 * falls into the final else branch.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(InternalComposeApi::class)

package helium314.keyboard.latin.utils

import android.content.Context
import androidx.compose.animation.core.SeekableTransitionState
import androidx.compose.foundation.gestures.DragEvent.DragDelta
import androidx.compose.foundation.gestures.DragGestureNode
import androidx.compose.foundation.gestures.ScrollingLogic
import androidx.compose.foundation.gestures.NestedScrollScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.text.CoreTextFieldRootBox
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.material3.IconButton
import androidx.compose.material3.internal.ObserveState
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.util.addPointerInputChange
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.node.requireLayoutCoordinates
import androidx.compose.ui.text.AnnotatedString.Builder
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.LocalOwnersProvider
import com.github.skydoves.colorpicker.compose.ColorPickerController
import helium314.keyboard.latin.settings.SettingsSubtype
import helium314.keyboard.settings.ActionRow
import helium314.keyboard.settings.MiscLambda9
import helium314.keyboard.settings.SearchScreenLambda4
import helium314.keyboard.settings.SearchScreenLambda5
import helium314.keyboard.settings.WelcomeWizard
import helium314.keyboard.settings.searchIconButtonContent
import helium314.keyboard.settings.dialogs.AddLayoutRow
import helium314.keyboard.settings.dialogs.ColorPickerDialogLambda2
import helium314.keyboard.settings.screens.DebugScreenLambda0
import helium314.keyboard.settings.screens.EditWordDialog
import helium314.keyboard.settings.screens.MainLayoutRow
import helium314.keyboard.settings.screens.SubtypeScreenLambda7
import helium314.keyboard.settings.screens.Word
import helium314.keyboard.settings.screens.gesturedata.BottomBar
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Ref
import androidx.compose.foundation.lazy.LazyColumn
import helium314.keyboard.settings.BackButton
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.foundation.gestures.DragEvent
import androidx.compose.foundation.lazy.LazyListScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Locale

/** Shared callback holder; [classId] selects which captured call is run on [invoke]. */
class KtxLambda0(
    val f0: Any?,
    val f1: Any?,
    val f2: Any?,
    val classId: Int,
) : Function2<Any?, Any?, Any?> {
    /**
     * Each branch casts f0, f1 and f2 to the types it expects and returns Unit. A wrong argument
     * type therefore fails with a ClassCastException at the first cast that does not fit. The
     * composable branches use p1 as the composer and, where they read it, p2 as the changed flags;
     * the other branches read p1 and p2 as event data.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (classId) {
            0 -> {
                val builder = f0 as Builder
                val text = f1 as String
                val url = f2 as String
                val composer = p1 as ComposerImpl
                (::appendLink as Any as (Builder, String, String, Composer, Int) -> Unit)(builder, text, url, composer, updateChangedFlags(441))
                return Unit
            }
            1 -> {
                val node = f0 as DragGestureNode
                val lastScreenOffset = f1 as Ref.LongRef
                val tracker = f2 as VelocityTracker
                val pointerChange = p1 as PointerInputChange
                val delta = p2 as Offset
                // Reads where the node's local origin sits on screen now, as a packed Offset, so
                // it can be compared with the last value kept in lastScreenOffset across calls.
                val previousGlobalOffset = node.requireLayoutCoordinates().localToScreen(Offset(0L)).packedValue
                // shift the node offset by how far the node itself moved on screen
                if (previousGlobalOffset != lastScreenOffset.element) {
                    // If the node moved on screen, the move is added to the private nodeOffset.
                    // For example, a shift from (100, 200) to (100, 250) adds (0, 50), so later
                    // pointer positions stay consistent with where the drag started.
                    val change = Offset(previousGlobalOffset) - Offset(lastScreenOffset.element)
                    nodeOffset.setLong(node, (Offset(nodeOffset.getLong(node)) + change).packedValue)
                }
                lastScreenOffset.element = previousGlobalOffset
                // The velocity tracker gets the change together with the corrected node offset, so
                // a node that moves during the drag does not skew the measured velocity.
                tracker.addPointerInputChange(pointerChange, Offset(nodeOffset.getLong(node)))
                // The node's private event channel may be null, and then no drag delta is sent.
                // trySend does not suspend, and its result is not checked.
                val event = channel.get(node) as Channel<DragEvent>?
                if (event != null) {
                    event.trySend(DragDelta(delta, false))
                }
                return Unit
            }
            2 -> {
                val consumed = f0 as Ref.FloatRef
                val scrollLogic = f1 as ScrollingLogic
                val nestedScope = f2 as NestedScrollScope
                val newValue = p1 as Float
                // newValue is a running total, so subtracting what has already been consumed
                // leaves only the new part. For example, with 10 consumed and a new value of 25,
                // 15 is available, reversed if this logic needs it and turned into an Offset along
                // its axis.
                val offsetAvailable = with(scrollLogic) { (newValue - consumed.element).reverseIfNeeded().toOffset() }
                // The nested scroll scope keeps its enclosing ScrollingLogic in the synthetic
                // this$0 field. The scroll is run on that outer instance rather than on
                // scrollLogic.
                val outer = field(nestedScope.javaClass, "this\$0").get(nestedScope) as ScrollingLogic
                // Calls the private performScroll on the outer logic with its outerStateScope and
                // the packed available offset. It returns the packed offset that was actually
                // consumed.
                val offsetConsumed = performScroll.invoke(outer, outerStateScope.get(outer), offsetAvailable.packedValue, 1) as Long
                val offsetLeft = with(scrollLogic) { Offset(offsetConsumed).toFloat().reverseIfNeeded() }
                // Adding the consumed amount back, reversed the same way, keeps the running total
                // in step. In the example above, if all 15 is consumed the total becomes 25, so
                // the next call only sees new movement.
                consumed.element += offsetLeft
                return Unit
            }
            3 -> {
                val modifier = f0 as Modifier
                val manager = f1 as TextFieldSelectionManager
                val content = f2 as ComposableLambdaImpl
                val composer = p1 as ComposerImpl
                coreTextFieldRootBox.invoke(null, modifier, manager, content, composer, updateChangedFlags(385))
                return Unit
            }
            4 -> {
                val owner = f0 as LifecycleOwner
                val onEvent = f1 as (Any?) -> Unit
                val onDispose = f2 as () -> Unit
                val composer = p1 as ComposerImpl
                (::ObserveState as Any as (LifecycleOwner, (Any?) -> Unit, () -> Unit, Composer, Int) -> Unit)(owner, onEvent, onDispose, composer, updateChangedFlags(1))
                return Unit
            }
            5 -> {
                val entry = f0 as NavBackStackEntry
                val holder = f1 as SaveableStateHolder
                val content = f2 as ComposableLambdaImpl
                val composer = p1 as ComposerImpl
                (NavBackStackEntry::LocalOwnersProvider as Any as (NavBackStackEntry, SaveableStateHolder, Any, Composer, Int) -> Unit)(entry, holder, content, composer, updateChangedFlags(385))
                return Unit
            }
            6 -> {
                val scope = f0 as CoroutineScope
                val state = f1 as SeekableTransitionState<NavBackStackEntry>
                val entry = f2 as NavBackStackEntry
                val fraction = p1 as Float
                // Each call starts its own coroutine for the seek and does not wait for it, so
                // fast successive fractions can have several seeks in flight at once.
                scope.launch { state.seekTo(fraction, entry) }
                return Unit
            }
            7 -> {
                val valueRef = f0 as Ref.ObjectRef<*>
                val onValueChange = f1 as (Any?, Any?, Any?) -> Any?
                val controller = f2 as ColorPickerController
                val change = p1 as PointerInputChange
                // The x coordinate sits in the upper 32 bits of the packed position, so shifting
                // right by 32 and reading the bits as a float gives the horizontal touch position
                // that the slider's setter receives.
                sliderSetValue.invoke(null, valueRef, onValueChange, controller, Float.fromBits((change.position.packedValue shr 32).toInt()))
                return Unit
            }
            8 -> {
                val value = f0 as TextFieldValue
                val onClick = f1 as () -> Unit
                val onValueChange = f2 as (Any?) -> Unit
                val composer = p1 as ComposerImpl
                val flags = p2 as Int
                // The composer decides from the low bits of the changed flags whether this body
                // needs to run. Otherwise skipToGroupEnd keeps the earlier output of the group.
                if (composer.shouldExecute(flags and 3 != 2, flags and 1)) {
                    val changed = composer.changed(value) or composer.changed(onClick) or composer.changed(onValueChange)
                    var remembered = composer.rememberedValue()
                    // The callback is rebuilt only when one of its inputs changed or the slot is
                    // still empty. Otherwise the remembered instance is reused, so IconButton sees
                    // the same onClick across recompositions.
                    if (changed || remembered == Composer.Companion.Empty) {
                        remembered = MiscLambda9(value, onClick, onValueChange)
                        composer.updateRememberedValue(remembered)
                    }
                    (@Composable { IconButton(onClick = remembered as () -> Unit, content = searchIconButtonContent) } as Any as (Composer, Int) -> Unit)(composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            9 -> {
                val onBack = f0 as () -> Unit
                val firstState = f1 as MutableState<*>
                val secondState = f2 as MutableState<*>
                val composer = p1 as ComposerImpl
                val flags = p2 as Int
                if (composer.shouldExecute(flags and 3 != 2, flags and 1)) {
                    // Only onBack is checked for change. The two states are captured when the
                    // callback is first built and kept while onBack stays the same.
                    val changed = composer.changed(onBack)
                    var remembered = composer.rememberedValue()
                    if (changed || remembered == Composer.Companion.Empty) {
                        remembered = SearchScreenLambda5(onBack, firstState, secondState, 0)
                        composer.updateRememberedValue(remembered)
                    }
                    (::BackButton as Any as (() -> Unit, Composer, Int) -> Unit)(remembered as () -> Unit, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            10 -> {
                val firstAction = f0 as () -> Unit
                val secondAction = f1 as () -> Unit
                val thirdAction = f2 as () -> Unit
                val composer = p1 as ComposerImpl
                (::WelcomeWizard as Any as (() -> Unit, () -> Unit, () -> Unit, Composer, Int) -> Unit)(firstAction, secondAction, thirdAction, composer, updateChangedFlags(7))
                return Unit
            }
            11 -> {
                val listState = f0 as LazyListState
                val firstState = f1 as MutableState<*>
                val secondState = f2 as MutableState<*>
                val composer = p1 as ComposerImpl
                val flags = p2 as Int
                if (composer.shouldExecute(flags and 3 != 2, flags and 1)) {
                    // The LazyColumn content is rebuilt only when firstState changes, while
                    // listState is passed straight through on every run.
                    val changed = composer.changed(firstState)
                    var remembered = composer.rememberedValue()
                    if (changed || remembered == Composer.Companion.Empty) {
                        remembered = ColorPickerDialogLambda2(secondState, firstState, 2)
                        composer.updateRememberedValue(remembered)
                    }
                    (@Composable { LazyColumn(state = listState, content = remembered as LazyListScope.() -> Unit) } as Any as (Composer, Int) -> Unit)(composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            12 -> {
                val onAdd = f0 as (Any?) -> Unit
                val layoutType = f1 as LayoutType
                val layouts = f2 as Collection<*>
                val composer = p1 as ComposerImpl
                (::AddLayoutRow as Any as ((Any?) -> Unit, LayoutType, Collection<*>, Composer, Int) -> Unit)(onAdd, layoutType, layouts, composer, updateChangedFlags(1))
                return Unit
            }
            13 -> {
                val word = f0 as Word
                val locale = f1 as Locale
                val onDismiss = f2 as () -> Unit
                val composer = p1 as ComposerImpl
                (::EditWordDialog as Any as (Word, Locale, () -> Unit, Composer, Int) -> Unit)(word, locale, onDismiss, composer, updateChangedFlags(385))
                return Unit
            }
            14 -> {
                val subtype = f0 as SettingsSubtype
                val layouts = f1 as ArrayList<*>
                val onChange = f2 as (Any?) -> Unit
                val composer = p1 as ComposerImpl
                (::MainLayoutRow as Any as (SettingsSubtype, ArrayList<*>, (Any?) -> Unit, Composer, Int) -> Unit)(subtype, layouts, onChange, composer, updateChangedFlags(1))
                return Unit
            }
            15 -> {
                val state = f0 as MutableState<*>
                val subtype = f1 as SettingsSubtype
                val context = f2 as Context
                val composer = p1 as ComposerImpl
                val flags = p2 as Int
                if (composer.shouldExecute(flags and 3 != 2, flags and 1)) {
                    // This remembered click handler is built only when the slot is empty and then
                    // kept for the life of this group.
                    var remembered = composer.rememberedValue()
                    if (remembered == Composer.Companion.Empty) {
                        remembered = SubtypeScreenLambda7(0, state)
                        composer.updateRememberedValue(remembered)
                    }
                    (@Composable { ActionRow(onClick = remembered as () -> Unit,
                        content = rememberComposableLambda(1495746420, true, SearchScreenLambda4(subtype, 9, context)) as @Composable () -> Unit)
                    } as Any as (Composer, Int) -> Unit)(composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val delegate = f0 as GestureDataHolder
                val firstCount = f1 as MutableIntState
                val secondCount = f2 as MutableIntState
                val composer = p1 as ComposerImpl
                val flags = p2 as Int
                if (composer.shouldExecute(flags and 3 != 2, flags and 1)) {
                    // The bottom bar is enabled only while the two counts add up to more than
                    // zero. For example, 0 and 0 give false, and 0 and 3 give true.
                    val enabled = firstCount.intValue + secondCount.intValue > 0
                    // changedInstance compares the delegate by identity, so only a different
                    // holder object rebuilds the callback.
                    val changed = composer.changedInstance(delegate)
                    var remembered = composer.rememberedValue()
                    if (changed || remembered == Composer.Companion.Empty) {
                        // The click handler captures the delegate and secondCount but not
                        // firstCount, so only the second count is available to it.
                        remembered = DebugScreenLambda0(delegate, 8, secondCount)
                        composer.updateRememberedValue(remembered)
                    }
                    (::BottomBar as Any as (Boolean, () -> Unit, Composer, Int) -> Unit)(enabled, remembered as () -> Unit, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}

/**
 * Looks up a declared field, private ones included, and makes it accessible. A missing name throws
 * NoSuchFieldException while the top-level properties below initialize.
 */
private fun field(owner: Class<*>, name: String) = owner.getDeclaredField(name).apply { isAccessible = true }
/**
 * Read and written as a long because the field holds a packed Offset, which the drag branch
 * unpacks with Offset(...).
 */
private val nodeOffset = field(DragGestureNode::class.java, "nodeOffset")
/**
 * Holds the drag node's event channel. It is read with a nullable cast in the drag branch because
 * it may not be set.
 */
private val channel = field(DragGestureNode::class.java, "channel")
private val outerStateScope = field(ScrollingLogic::class.java, "outerStateScope")
/**
 * Chooses the first declared method with this exact name, or throws NoSuchElementException if
 * there is none, and makes it accessible so the scroll branch can call it.
 */
private val performScroll = ScrollingLogic::class.java.declaredMethods.first { it.name == "performScroll-3eAAhYA" }.apply { isAccessible = true }
/**
 * The composable is a top-level function, so it is looked up on its file class and called with a
 * null receiver and the composer and flags passed as ordinary arguments.
 */
private val coreTextFieldRootBox = Class.forName("androidx.compose.foundation.text.CoreTextFieldKt").declaredMethods
    .first { it.name == "CoreTextFieldRootBox" }.apply { isAccessible = true }
/**
 * Looked up by exact name on the colorpicker file class and called statically with a null
 * receiver. Unlike the other handles, it is not made accessible here.
 */
private val sliderSetValue = Class.forName("com.github.skydoves.colorpicker.compose.SliderKt").declaredMethods
    .first { it.name == "access\$Slider_V_NPh3s\$setValue" }
