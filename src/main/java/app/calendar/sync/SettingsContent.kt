package app.calendar.sync

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.calendar.CalendarContent
import app.theme.ColorTokens
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.SettingsDraft
import screen.DialogRequest
import screen.Layouts
import screen.MissingAccessScreen
import screen.ScreenDialog
import screen.SessionCheckDialog
import screen.SignInScreen
import screen.UnlockScreen
import screen.call
import screen.endLayout
import screen.materialize

/**
 * The phase router, chosen by kind: both render a SettingsPhase (MainScreen's Crossfade content,
 * kind 1, and the sign-in of an account being added over it, kind 0). The other kinds R8 merged
 * into this class are SettingsSections.
 */
@OptIn(InternalComposeApi::class)
class SettingsContent(@JvmField val viewModel: CalendarViewModel, @JvmField val kind: Int) : (Any?, Any?, Any?) -> Any? {
    /**
     * input is the SettingsPhase, and changedArg must be a Number. The method returns Unit, except
     * in kind 1 with an unknown phase, where it throws.
     */
    override fun invoke(input: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val shape = RectangleShape
        val emptyModifier = Modifier
        val empty = Composer.Empty
        when (kind) {
            0 -> {
                val phase = input as SettingsPhase
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                // If the low bits (and 6) are unset, they are filled from changed(ordinal): 4 when
                // true, 2 otherwise. The body is skipped only when the result masked with 0x13
                // equals 18 and the composer is skipping. For example, changed 0 with an unchanged
                // ordinal gives 2, so the body runs.
                if (((if ((changed and 6) == 0) changed or (if (composer.changed(phase.ordinal)) 4 else 2) else changed) and 0x13) == 18
                    && composer.skipping
                ) {
                    composer.skipToGroupEnd()
                } else {
                    // In kind 0, ordinal 1 shows sign-in, 2 shows unlock, and every other ordinal
                    // shows only a themed background.
                    when (phase.ordinal) {
                        1 -> {
                            composer.startReplaceableGroup(822965088)
                            call(composer) { SignInScreen(viewModel) }
                            composer.endReplaceableGroup()
                        }

                        2 -> {
                            composer.startReplaceableGroup(822963209)
                            call(composer) { UnlockScreen(
                                viewModel
                            ) }
                            composer.endReplaceableGroup(
                            )
                        }

                        else -> {
                            composer.startReplaceableGroup(822966337)
                            val background = ColorTokens.schemeFor(composer).background
                            call(composer) { Box(
                                Modifier.fillMaxSize().background(
                                    background,
                                    shape
                                )
                            ) }
                            composer.endReplaceableGroup()
                        }
                    }
                }
            }

            1 -> {
                val phase = input as SettingsPhase
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if (((if ((changed and 6) == 0) changed or (if (composer.changed(phase.ordinal)) 4 else 2) else changed) and 0x13) == 18
                    && composer.skipping
                ) {
                    composer.skipToGroupEnd()
                } else {
                    // In kind 1, ordinal 0 shows the logo, 1 shows sign-in, 2 shows unlock and 3
                    // shows the main screen. Any other ordinal throws.
                    when (phase.ordinal) {
                        0 -> {
                            composer.startReplaceableGroup(-1173947041)
                            val modifier = Modifier.fillMaxSize().background(
                                ColorTokens.schemeFor(composer).background,
                                shape
                            )
                            val alignment =
                                Alignment.Center
                            composer.startReplaceableGroup(733328855)
                            val measurePolicy = Layouts.box(alignment, false, composer)
                            composer.startReplaceableGroup(-1323940314)
                            val compositeKeyHash = composer.compoundKeyHash
                            val compositionLocalMap = composer.currentCompositionLocalMap
                            val constructor = Layouts.CONSTRUCTOR
                            val content = Layouts.materializer(modifier)
                            composer.startReusableNode()
                            if (composer.inserting) {
                                composer.createNode(constructor)
                            } else composer.useNode()
                            Layouts.set(composer, Layouts.SET_MEASURE_POLICY, measurePolicy)
                            Layouts.set(composer, Layouts.SET_COMPOSITION_LOCALS, compositionLocalMap)
                            val setCompositeKeyHash = Layouts.SET_COMPOSITE_KEY_HASH
                            // The hash is applied only while inserting or when the stored value
                            // differs from compositeKeyHash, so an unchanged hash is not written again.
                            if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                                Layouts.applyKeyHash(
                                    compositeKeyHash,
                                    composer,
                                    compositeKeyHash,
                                    setCompositeKeyHash
                                )
                            }
                            materialize(0, content, composer, 2058660585)
                            call(composer) { Image(
                                painterResource(2131230888),
                                "Example Planner",
                                emptyModifier.size(72.dp)
                            ) }
                            endLayout(composer, false, true, false, false)
                            composer.endReplaceableGroup()
                        }

                        1 -> {
                            composer.startReplaceableGroup(-1173939896)
                            call(composer) { SignInScreen(viewModel) }
                            composer.endReplaceableGroup()
                        }

                        2 -> {
                            composer.startReplaceableGroup(-1173938415)
                            call(composer) { UnlockScreen(viewModel) }
                            composer.endReplaceableGroup()
                        }

                        3 -> {
                            composer.startReplaceableGroup(-1173936566)
                            val session = viewModel.session
                            // A null session falls through to the main screen. Only a non-null
                            // session without "calendar" gets the missing-access screen.
                            if (session != null && !session.hasCapability("calendar")) {
                                composer.startReplaceableGroup(-1173935278)
                                call(composer) { MissingAccessScreen(viewModel) }
                                composer.endReplaceableGroup()
                            } else {
                                composer.startReplaceableGroup(-2032221179)
                                call(composer) { CalendarContent(viewModel) }
                                // A null value means no dialog is shown. The dismiss callback is
                                // built only when a dialog is present.
                                val screen = viewModel.screen.value as DialogRequest?
                                composer.startReplaceableGroup(-1173932051)
                                if (screen != null) {
                                    composer.startReplaceableGroup(5004770)
                                    val
                                            changed2 = composer.changedInstance(viewModel)
                                    var rememberedValue = composer.rememberedValue()
                                    if (changed2 || rememberedValue == empty) {
                                        rememberedValue = { viewModel.screen.value = null }
                                        composer.updateRememberedValue(rememberedValue)
                                    }
                                    val onDismiss = rememberedValue as () -> Unit
                                    composer.endReplaceableGroup()
                                    call(composer) { ScreenDialog(screen, onDismiss) }
                                }
                                composer.endReplaceableGroup()
                                // sessionChecked must hold a non-null Boolean, or the cast throws.
                                if (viewModel.sessionChecked.value as Boolean) {
                                    call(composer) { SessionCheckDialog(viewModel) }
                                }
                                // The ends here close, in reverse order, the dialog group and then
                                // the main-screen group opened above.
                                composer.endReplaceableGroup()
                            }
                            composer.endReplaceableGroup()
                        }

                        else -> {
                            composer.startReplaceableGroup(-1173948026)
                            // The group is closed before throwing, so the groups stay paired even on
                            // this path.
                            composer.endReplaceableGroup()
                            throw NoWhenBranchMatchedException()
                        }
                    }
                }
            }
        }
        return Unit
    }

    companion object {
        /**
         * Moves the calendar with this id by calendarIndex positions and writes the result back to
         * calendars. It returns false and leaves calendars untouched when the id is absent or the
         * target equals the source.
         */
        @JvmStatic
        fun moveCalendar(
            calendarIndex: Int,
            calendars: MutableState<Any?>,
            id: String
        ): Boolean {
            val sourceIndex = (calendars.value as List<OpenedCalendar>).indexOfFirst { it.id == id }
            val targetIndex = (sourceIndex + calendarIndex).coerceAtMost((calendars.value as List<*>).lastIndex).coerceAtLeast(0)
            // indexOfFirst gives -1 for an unknown id. This check rejects that case before
            // removeAt could use it.
            if (sourceIndex < 0 || targetIndex == sourceIndex) return false
            val updated = (calendars.value as List<*>).toMutableList()
            // Removing first and then inserting at targetIndex puts the item at exactly
            // targetIndex in the result. With [a, b, c, d], moving b by 2 when the target is 3: the
            // removal gives [a, c, d], and the insert at 3 gives [a, c, d, b]. After removal the
            // valid insert positions are 0..lastIndex of the original list, and add throws
            // IndexOutOfBoundsException outside that range.
            updated.add(targetIndex, updated.removeAt(sourceIndex))
            // A new list is assigned instead of editing the current one in place, so the previous
            // value object is never changed.
            calendars.value = updated
            return true
        }

        /**
         * Writes the ids in their current on-screen order into a copy of the draft. The list was
         * built only from ids that matched a calendar, so stale ids are dropped from the order
         * when this is applied.
         */
        @JvmStatic
        fun applyCalendarOrder(
            viewModel: CalendarViewModel,
            draft: SettingsDraft,
            calendars: MutableState<Any?>
        ) {
            viewModel.editSettings(
                draft.copy(
                    values = draft.values.copy(
                        order = (calendars.value as List<OpenedCalendar>).map { it.id }
                    )
                )
            )
        }
    }
}
