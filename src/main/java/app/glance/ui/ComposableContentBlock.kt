/*
 * Holds composable bodies chosen by kind. Kind 0 shows a date entry driven by a
 * DateSelectionState; any other kind shows the content for one state of a Transition inside a box
 * whose alpha follows that transition. The constructor fields are untyped and cast per kind, so
 * callers must pass matching objects. For kind 0, source is the picker state, spec the
 * CalendarSettings, target the DateFormatOptions and content the PickerColors. For other kinds,
 * source is the Transition, spec a float animation spec, target the state this box shows and
 * content the composable drawn for it.
 */
package app.glance.ui

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.VectorConverter
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import animation.TransitionAnimations
import kotlin.jvm.internal.Lambda
import layer.LayerLambdas
import layout.BoxLayouts
import runtime.ComposeUtils

internal class ComposableContentBlock(
    private val source: Any?,
    private val spec: Any?,
    private val target: Any?,
    private val content: Any?,
    private val kind: Int
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    /**
     * Both branches return Unit, so a kind other than 0 always takes the transition path.
     */
    override operator fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                // When changed masked with 3 equals 2 and the composer is skipping, the body does
                // not run and the composer jumps to the end of the group.
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val pickerState = source as DateSelectionState
                    val date = pickerState.selectedDateMillis()
                    val displayedMonth = (pickerState.displayedMonthState.value as CalendarMonth).startMillis
                    val displayMode = (pickerState.displayModeState.value as DisplayMode).value

                    // Each callback is remembered in its own replaceable group. The keys and the
                    // order of these groups must stay the same from one composition to the next.
                    composer.startReplaceableGroup(-1036919665)
                    val dateLambda = composer.changed(pickerState)
                    var dateLambdaConsumer = composer.rememberedValue()
                    // A new callback is made only when pickerState differs from the last one seen
                    // or nothing is stored yet (Composer.Empty). Otherwise the stored instance is
                    // reused, so DateEntryContent gets the same function object on each
                    // recomposition.
                    if (dateLambda || dateLambdaConsumer == Composer.Empty) {
                        dateLambdaConsumer = StateUpdateCallback(pickerState, 1)
                        composer.updateRememberedValue(dateLambdaConsumer)
                    }
                    val onDateSelected = dateLambdaConsumer as Function1<*, *>
                    composer.endReplaceableGroup()

                    composer.startReplaceableGroup(-1036919567)
                    val monthLambda = composer.changed(pickerState)
                    var monthLambdaConsumer = composer.rememberedValue()
                    if (monthLambda || monthLambdaConsumer == Composer.Empty) {
                        monthLambdaConsumer = StateUpdateCallback(pickerState, 2)
                        composer.updateRememberedValue(monthLambdaConsumer)
                    }
                    // onDateSelected is StateUpdateCallback kind 1, which checks the year and sets
                    // or clears the selection. onMonthChanged is kind 2, which reaches that
                    // class's fallback branch and sets the displayed month.
                    val onMonthChanged = monthLambdaConsumer as Function1<*, *>
                    composer.endReplaceableGroup()

                    val colors = content as PickerColors
                    // The date entry gets the selected date, the displayed month's startMillis,
                    // the raw display mode value and the state's yearRange and selectableDates,
                    // along with the two callbacks.
                    DateEntryContent.show(
                        date, displayedMonth, displayMode, onDateSelected,
                        onMonthChanged, spec as CalendarSettings, pickerState.yearRange,
                        target as DateFormatOptions, pickerState.selectableDates,
                        colors, composer, 0
                    )
                }
                return
            }

            else -> {
                // Skipping uses the mask 0xb here instead of 3, with the same check against 2.
                if ((changed and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceableGroup(-1338768149)
                    val converter = Float.VectorConverter
                    composer.startReplaceableGroup(-142660079)
                    val transition = source as Transition<Any?>
                    val currentState = transition.currentState
                    composer.startReplaceableGroup(-438678252)
                    // Alpha is 1 when the transition's current state is this box's target and 0
                    // otherwise. The same test on targetState gives the end value. For example,
                    // moving from A to B, the box for B goes from 0 to 1, the box for A from 1 to
                    // 0, and boxes for any other state stay at 0.
                    val initialAlpha = if (currentState == target) 1.0F else 0.0F
                    composer.endReplaceableGroup()
                    val targetState = transition.targetState
                    composer.startReplaceableGroup(-438678252)
                    val targetAlpha = if (targetState == target) 1.0F else 0.0F
                    composer.endReplaceableGroup()
                    transition.c()
                    composer.startReplaceableGroup(438406499)
                    composer.endReplaceableGroup()
                    // TransitionAnimations.create gets the transition, both alphas, the spec field
                    // cast to a float spec and the Float converter. Its result is the value the
                    // layer block below is built from.
                    val alphaAnimation = TransitionAnimations.create(
                        transition,
                        initialAlpha,
                        targetAlpha,
                        spec as FiniteAnimationSpec<Float>,
                        converter,
                        composer
                    )
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()

                    composer.startReplaceableGroup(-928915735)
                    val animationChanged = composer.changed(alphaAnimation)
                    var layerBlock = composer.rememberedValue()
                    // The layer block wrapping the animation is rebuilt only when alphaAnimation
                    // changes; otherwise the remembered one is reused.
                    if (animationChanged || layerBlock == Composer.Empty) {
                        layerBlock = LayerLambdas(8, alphaAnimation)
                        composer.updateRememberedValue(layerBlock)
                    }
                    composer.endReplaceableGroup()
                    // The remembered layer block and the Modifier companion are passed to a_2.a,
                    // and the result is the modifier the box node is materialized with.
                    val modifier = androidx.compose.ui.graphics.a_2.a(Modifier, layerBlock as Function1<*, *>)

                    // Box holding the content for the target state
                    composer.startReplaceableGroup(733328855)
                    // The measure policy for the box places its child at Alignment.TopStart.
                    val measurePolicy = BoxLayouts.measurePolicy(Alignment.TopStart, false, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val factory = ComposeUiNode.Constructor
                    val materialized = modifierMaterializerOf(modifier)
                    // While the composer is inserting, a new layout node is created from
                    // ComposeUiNode.Constructor. Otherwise the node already at this position is
                    // reused.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    // The measure policy and the current composition locals are written to the
                    // node through ComposeUtils.update.
                    ComposeUtils.update(composer, ComposeUiNode.SetMeasurePolicy, measurePolicy)
                    ComposeUtils.update(composer, ComposeUiNode.SetResolvedCompositionLocals, localMap)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // T_2.t is called with the key hash and the SetCompositeKeyHash setter only
                    // when inserting or when the remembered value differs from keyHash. An
                    // unchanged hash is not written again.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        com.google.crypto.tink.shaded.protobuf.T_2.t(keyHash, composer, keyHash, setKeyHash)
                    }
                    // After T_2.u receives the materializer, content is invoked with target as its
                    // state argument and changed set to 0, so the box shows the content for
                    // exactly one transition state.
                    com.google.crypto.tink.shaded.protobuf.T_2.u(0, materialized, SkippableUpdater(composer), composer, 2058660585)
                    (content as Function3<Any?, Composer, Int, Unit>).invoke(target, composer, 0)
                    com.google.crypto.tink.shaded.protobuf.T_2.x(composer, false, true, false, false)
                }
                return
            }
        }
    }
}
