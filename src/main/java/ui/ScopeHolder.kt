/*
 * Draws one of three Compose blocks, chosen by the integer mode held in a ScopeHolder. Mode 0
 * shows account settings rows, mode 1 shows a colour editor, and any other value shows date fields
 * for an event draft. The constructor stores five untyped slots. invoke casts those slots back to
 * the types its branch needs, so the slots must be filled to match the mode. Click, text and
 * slider handlers are wrapped in remember so that recomposition keeps the same handler objects.
 */
package ui

import accounts.StateAction
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ManageAccounts
import androidx.compose.material.icons.outlined.PersonAddAlt
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import components.SettingsRow
import controls.GradientSlider
import me.galvoza.calendar.R
import me.galvoza.calendar.core.Accounts
import me.galvoza.calendar.core.AgendaItem
import me.galvoza.calendar.core.EventDraft
import model.AccountTarget
import model.EditorViewModel
import model.EventEditor
import picker.SliderChange
import picker.TextSemantics
import theme.appColors
import theme.bodyStyle
import theme.colorFor

/**
 * payload, onAction, stateA, stateB and items mean different things in each mode. A slot holding
 * the wrong type for the mode throws ClassCastException when invoke casts it.
 */
class ScopeHolder(val payload:Any, val onAction:Any, val stateA:Any, val stateB:Any, val items:Any, val titleState:MutableState<Any?>, val mode:Int){

    /**
     * Maps the colour editor arguments onto the general slots and fixes mode to 1: colorKey goes
     * to payload, description to onAction, hue to stateA, saturation to stateB and brightness to
     * items.
     */
    constructor(colorKey:String, description:String, titleState:MutableState<Any?>, hue:MutableFloatState, saturation:MutableFloatState, brightness:MutableFloatState) :
        this(colorKey, description, hue, saturation, brightness, titleState, 1)

    @Composable
    fun invoke(scope:ColumnScope):Any?{
        when(mode){
            0 -> {
                val accounts = payload as Accounts
                // The result is used twice: it controls whether the add row is shown, and it is
                // passed as the third SettingsRow argument of the manage row.
                val hasFront = accounts.primary() != null
                if (hasFront) {
                    val onSelect = onAction as (AccountTarget) -> Unit
                    val onDone = stateA as () -> Unit
                    val target = stateB as AccountTarget
                    SettingsRow(
                        stringResource(R.string.system_add_account),
                        Modifier.clickable(role = Role.Button, onClick = remember(onSelect, onDone, target) { AccountClick(onSelect, onDone, target, 1) })
                            .testTag("addAccount"),
                        false,
                        icon = Icons.Outlined.PersonAddAlt,
                    )
                }
                // The manage row depends only on whether items is non-empty, not on hasFront. With
                // no primary account and an empty list, this branch draws nothing.
                if ((items as ArrayList<*>).isNotEmpty()) {
                    SettingsRow(
                        stringResource(R.string.system_manage_accounts),
                        Modifier.clickable(role = Role.Button, onClick = remember { StateAction(23, titleState) }),
                        hasFront,
                        icon = Icons.Outlined.ManageAccounts,
                    )
                }
            }
            1 -> {
                val type = payload as String
                val description = onAction as String
                val hue = stateA as MutableFloatState
                val saturation = stateB as MutableFloatState
                val brightness = items as MutableFloatState
                Column(verticalArrangement = Arrangement.spacedBy(18.dp)) {
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(14.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Box(Modifier.size(44.dp).background(colorFor(type), CircleShape))
                        // A null title falls back to the key in upper case, so "work" shows as
                        // "WORK". Any non-String value fails this cast.
                        val currentName = titleState.value as String? ?: type.uppercase()
                        val fieldModifier = Modifier.weight(1f)
                            .background(appColors().container, CircleShape)
                            .padding(horizontal = 16.dp, vertical = 12.dp)
                            .semantics(properties = remember(description) { TextSemantics(description, 17) })
                        // The handler is built once and receives all three colour states along
                        // with the title.
                        BasicTextField(
                            currentName,
                            remember { ColorTextChange(titleState, hue, saturation, brightness, 2) },
                            fieldModifier,
                            textStyle = bodyStyle.copy(color = appColors().content),
                            keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Characters, autoCorrect = false),
                            singleLine = true,
                            cursorBrush = SolidColor(appColors().accent),
                        )
                    }
                    val hueLabel = stringResource(R.string.color_hue)
                    // Hue is held in degrees, while the slider works in 0..1. A hue of 180 gives
                    // 0.5.
                    val hueValue = hue.floatValue / 360f
                    // Seven stops around the colour wheel, 60 degrees apart, ending where it started
                    val hueColors = (0..6).map { step -> Color(android.graphics.Color.HSVToColor(floatArrayOf(step * 60f % 360f, 1f, 1f))) }
                    // The trailing 1, 2 and 3 on the three SliderChange handlers tell the hue,
                    // saturation and brightness sliders apart. Each handler is built once.
                    GradientSlider(hueLabel, hueValue, hueColors, remember { SliderChange(hue, titleState, 1) })
                    val saturationLabel = stringResource(R.string.color_saturation)
                    val saturationValue = saturation.floatValue
                    val currentHue = hue.floatValue
                    val currentBrightness = brightness.floatValue
                    // The gradient runs from grey (saturation 0) to full saturation, at the
                    // current hue and brightness. Reading floatValue here makes this track redraw
                    // whenever the hue or brightness slider moves.
                    val saturationColors = listOf(
                        Color(android.graphics.Color.HSVToColor(floatArrayOf(currentHue, 0f, currentBrightness))),
                        Color(android.graphics.Color.HSVToColor(floatArrayOf(hue.floatValue, 1f, brightness.floatValue))),
                    )
                    GradientSlider(saturationLabel, saturationValue, saturationColors, remember { SliderChange(saturation, titleState, 2) })
                    val brightnessLabel = stringResource(R.string.color_brightness)
                    val brightnessValue = brightness.floatValue
                    // The gradient runs from black to full brightness, at the current hue and
                    // saturation. Saturation and brightness are passed without scaling, since
                    // HSVToColor expects them in 0..1.
                    val brightnessColors = listOf(
                        Color.Black,
                        Color(android.graphics.Color.HSVToColor(floatArrayOf(hue.floatValue, saturation.floatValue, 1f))),
                    )
                    GradientSlider(brightnessLabel, brightnessValue, brightnessColors, remember { SliderChange(brightness, titleState, 3) })
                }
            }
            else -> {
                // This branch handles every mode other than 0 and 1.
                val d = payload as EventDraft
                val allDay = d.isAllDay()
                val editor = stateB as EventEditor
                val item = stateA as AgendaItem
                val viewModel = onAction as EditorViewModel
                // All-day drafts get date-only fields built from the week start and preference
                // options. Timed drafts also get a minute step and a handler for opening a field.
                if (allDay) {
                    AllDayDateFields(
                        d,
                        viewModel.firstDayOfWeek(),
                        viewModel.prefs.options(false),
                        remember(item, d, viewModel, editor) { DraftDateChange(item, d, viewModel, editor, 0) },
                    )
                } else {
                    val week = viewModel.firstDayOfWeek()
                    val step = viewModel.prefs.minuteStep()
                    // items is cast only in this branch, so all-day drafts never need it.
                    val focus = items as j0.d_2
                    // Only focus is a key, so titleState is captured from the first composition in
                    // which this branch runs.
                    val onOpen = remember(focus) { DateFieldClick(focus, titleState, 0) }
                    TimedDateFields(
                        d,
                        week,
                        step,
                        onOpen,
                        remember(item, d, viewModel, editor) { DraftDateChange(item, d, viewModel, editor, 1) },
                    )
                }
            }
        }
        // The return type is Any?, but every path ends here with Unit.
        return Unit
    }
}
