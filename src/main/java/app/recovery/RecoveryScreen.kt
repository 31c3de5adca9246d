/*
 * Runs a four-stage account recovery screen: enter an address, enter a twelve-word phrase, choose
 * a new password, then confirm completion. RecoveryFlow owns all of the state and passes values
 * and callbacks down to one step composable at a time. Each step's submit calls a view model
 * method, and the callback handed to that method stores its result and moves to the next step. The
 * calls must run in order, startRecovery then openRecovery then finishRecovery, because each later
 * call needs the Recovery.Start or Recovery.Opened object produced earlier. viewModel.isLoading
 * disables input, submit and back handling on every step, and viewModel.errorMessage is shown by
 * ErrorMessage and cleared on back.
 */
@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)

package app.recovery

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.ContentPaste
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.calendar.sync.CalendarViewModel
import app.theme.ColorTokens
import app.theme.Typography
import app.calendar.DismissableLabel
import app.ui.common.CalendarWidgets
import app.ui.common.PrimaryButton
import me.galvoza.calendar.R
import me.galvoza.calendar.core.Recovery
import me.galvoza.calendar.core.Signup

@Composable
fun RecoveryFlow(viewModel: CalendarViewModel) {
    // Only the step and the address use rememberSaveable and survive recreation; the words,
    // passwords and recovery objects use plain remember and are lost, which is why the reset check
    // below exists.
    val step = rememberSaveable { mutableStateOf(RecoveryStep.ADDRESS) }
    val email = rememberSaveable { mutableStateOf("") }
    // Twelve slots prefilled with empty strings, so PhraseStep can index 0 to 11 without bounds
    // checks.
    val words = remember { mutableStateListOf(*Array(12) { "" }) }
    val password = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }
    val recoveryStart = remember { mutableStateOf<Recovery.Start?>(null) }
    val recoveryOpened = remember { mutableStateOf<Recovery.Opened?>(null) }

    // A step whose recovery state is gone starts over at the address.
    if (
        (step.value == RecoveryStep.PHRASE && recoveryStart.value == null) ||
        (step.value == RecoveryStep.PASSWORD && recoveryOpened.value == null)
    ) {
        // Example: after recreation the step is restored as PHRASE but recoveryStart comes back
        // null, so writing ADDRESS here recomposes into the address step instead of a phrase step
        // that could never submit.
        step.value = RecoveryStep.ADDRESS
    }

    // Back is ignored while a request is in flight, so the step state cannot change underneath it.
    BackHandler(enabled = !viewModel.isLoading) {
        goBack(viewModel, step, password, confirmPassword, recoveryOpened)
    }

    CalendarWidgets.IconBox {
        when (step.value) {
            RecoveryStep.ADDRESS ->
                EmailStep(
                    viewModel = viewModel,
                    email = email.value,
                    onEmailChange = { email.value = it },
                ) {
                    // The address is normalized at each call, so the stored state keeps exactly
                    // what the user typed.
                    viewModel.startRecovery(normalizeEmail(email)) { start ->
                        recoveryStart.value = start
                        step.value = RecoveryStep.PHRASE
                    }
                }

            RecoveryStep.PHRASE ->
                PhraseStep(viewModel = viewModel, words = words) {
                    // With no Recovery.Start nothing is sent; the reset check above normally keeps
                    // this step from showing in that case.
                    recoveryStart.value?.let { start ->
                        viewModel.openRecovery(start, words.toList()) { opened ->
                            recoveryOpened.value = opened
                            step.value = RecoveryStep.PASSWORD
                        }
                    }
                }

            RecoveryStep.PASSWORD ->
                PasswordStep(
                    viewModel = viewModel,
                    password = password.value,
                    onPasswordChange = { password.value = it },
                    confirmPassword = confirmPassword.value,
                    onConfirmChange = { confirmPassword.value = it },
                ) {
                    val start = recoveryStart.value
                    val opened = recoveryOpened.value
                    if (start != null && opened != null) {
                        // The same normalization as the address step, so both calls receive the
                        // same address.
                        viewModel.finishRecovery(normalizeEmail(email), password.value, start, opened) {
                            // The keys are not needed any more once the new password is set.
                            recoveryStart.value = null
                            recoveryOpened.value = null
                            step.value = RecoveryStep.DONE
                        }
                    }
                }

            RecoveryStep.DONE ->
                // Done goes back to sign-in, where the new password now works.
                SuccessContent { viewModel.showRecovery = false }
        }
    }
}

/**
 * Steps back one stage. Leaving the password step clears both password fields and the opened
 * recovery but keeps recoveryStart and the words, so the phrase step shows the words again and can
 * be resubmitted. Leaving the phrase step keeps everything. From the address or done step the
 * whole flow is closed.
 */
fun goBack(
    viewModel: CalendarViewModel,
    step: MutableState<RecoveryStep>,
    password: MutableState<String>,
    confirmPassword: MutableState<String>,
    recoveryOpened: MutableState<Recovery.Opened?>,
) {
    viewModel.errorMessage = null
    when (step.value) {
        RecoveryStep.PHRASE -> {
            step.value = RecoveryStep.ADDRESS
        }

        RecoveryStep.PASSWORD -> {
            password.value = ""
            confirmPassword.value = ""
            // Without an opened recovery the password step cannot be reached again until the
            // phrase is reopened.
            recoveryOpened.value = null
            step.value = RecoveryStep.PHRASE
        }

        else -> {
            viewModel.errorMessage = null
            viewModel.showRecovery = false
        }
    }
}

@Composable
fun EmailStep(
    viewModel: CalendarViewModel,
    email: String,
    onEmailChange: (String) -> Unit,
    onSubmit: () -> Unit,
) {
    val focusManager = LocalFocusManager.current
    // A blank address disables both the button and the keyboard Done action.
    val canSubmit = email.isNotBlank()

    // Shared by the button and the keyboard action; the isLoading check stops a second submit
    // while one is running.
    fun submit() {
        if (canSubmit && !viewModel.isLoading) {
            focusManager.clearFocus()
            onSubmit()
        }
    }

    CalendarWidgets.Caption(stringResource(R.string.label_email))
    CalendarWidgets.TextInputField(
        value = email,
        onValueChange = onEmailChange,
        enabled = !viewModel.isLoading,
        modifier = Modifier,
        onDone = ::submit,
    )
    ErrorMessage(viewModel)
    PrimaryButton(
        stringResource(R.string.action_continue),
        ::submit,
        loading = viewModel.isLoading,
        enabled = canSubmit,
    )
}

@Composable
fun PhraseStep(
    viewModel: CalendarViewModel,
    words: MutableList<String>,
    onConfirm: () -> Unit,
) {
    // One requester per word field, remembered so the same instances stay attached across
    // recompositions.
    val requesters = remember { List(12) { FocusRequester() } }
    // Starts at -1, meaning no field yet. It is only written when a field gains focus, so it keeps
    // the last focused index after focus leaves all fields.
    val focusedIndex = remember { mutableStateOf(-1) }
    val focusManager = LocalFocusManager.current
    val clipboard = LocalClipboardManager.current
    // Continue is enabled only when all twelve entries pass Recovery.isValidWord.
    val ready = words.all { Recovery.isValidWord(it) }

    fun submit() {
        if (ready && !viewModel.isLoading) {
            focusManager.clearFocus()
            onConfirm()
        }
    }

    Text(
        stringResource(R.string.label_recovery_phrase),
        color = ColorTokens.current.onSurfaceVariant,
        style = Typography.headlineMedium,
    )

    // Twelve word fields, two per row.
    Column(
        modifier = Modifier.padding(top = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        for (row in 0 until 6) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Row r holds indices 2r and 2r + 1; for example, row 5 holds fields 10 and 11.
                for (index in listOf(row * 2, row * 2 + 1)) {
                    val word = words[index]
                    PhraseWordField(
                        index = index,
                        value = word,
                        onValueChange = { value ->
                            val parts = value.trim().split(Regex("\\s+")).filterTo(ArrayList()) { it.isNotEmpty() }
                            if (parts.size > 1) {
                                fillRange(words, focusManager, requesters, parts, index)
                            } else {
                                // A single word is stored trimmed, so a typed trailing space never
                                // reaches the word.
                                words[index] = value.trim()
                            }
                        },
                        invalid = isWordInvalid(words, focusedIndex, index),
                        focused = focusedIndex.value == index,
                        enabled = !viewModel.isLoading,
                        modifier = Modifier
                            .weight(1f)
                            .focusRequester(requesters[index])
                            .onFocusChanged { st -> if (st.isFocused) focusedIndex.value = index },
                        onImeAction = {
                            if (index < 11) {
                                // Next moves focus to the following field, and the last field
                                // (index 11) submits instead.
                                requesters[index + 1].requestFocus()
                            } else {
                                submit()
                            }
                        },
                    )
                }
            }
        }
    }

    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(modifier = Modifier.weight(1f)) {
            // The message names the first flagged field in 1-based form; for example, index 4
            // shows as word 5.
            val firstInvalid = (0 until 12).firstOrNull { isWordInvalid(words, focusedIndex, it) }
            if (firstInvalid != null) {
                CalendarWidgets.StyledLabel(
                    text = stringResource(R.string.error_invalid_word, firstInvalid + 1),
                    style = LabelStyle.WRONG,
                )
            }
        }
        Row(
            modifier = Modifier
                .padding(top = 6.dp)
                .clip(CircleShape)
                .background(ColorTokens.current.accent)
                .clickable(enabled = !viewModel.isLoading, role = Role.Button) {
                    // Empty or missing clipboard text yields an empty list. Otherwise the words
                    // are split on whitespace and passed to fillRange starting at the first field.
                    val pasted = clipboard.getText()?.text.orEmpty()
                        .trim()
                        .split(Regex("\\s+"))
                        .filterTo(ArrayList()) { it.isNotEmpty() }
                    fillRange(words, focusManager, requesters, pasted, 0)
                }
                .heightIn(min = 40.dp)
                .padding(horizontal = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                Icons.Rounded.ContentPaste,
                null,
                modifier = Modifier.size(18.dp),
                tint = Color.White,
            )
            Text(
                stringResource(R.string.action_paste),
                color = Color.White,
                style = Typography.bodyMedium,
            )
        }
    }

    ErrorMessage(viewModel)

    PrimaryButton(
        stringResource(R.string.action_continue),
        ::submit,
        loading = viewModel.isLoading,
        enabled = ready,
    )

    // Shows the fill-all hint only when something is typed, no field is flagged, and yet not all
    // words are valid, for example while some fields are still empty.
    if (
        !viewModel.isLoading &&
        !ready &&
        words.any { it.isNotEmpty() } &&
        (0 until 12).none { isWordInvalid(words, focusedIndex, it) }
    ) {
        CalendarWidgets.StyledLabel(
            text = stringResource(R.string.status_fill_all_words),
            modifier = Modifier.fillMaxWidth(),
            center = true,
        )
    }
}

@Composable
fun PasswordStep(
    viewModel: CalendarViewModel,
    password: String,
    onPasswordChange: (String) -> Unit,
    confirmPassword: String,
    onConfirmChange: (String) -> Unit,
    onSubmit: () -> Unit,
) {
    val focusManager = LocalFocusManager.current
    val confirmFocus = remember { FocusRequester() }
    // Each entry is an unmet password requirement; an empty result means the password is
    // acceptable.
    val gaps = Signup.passwordGaps(password)
    val passwordValid = gaps.isEmpty()
    // Requiring validity first means a matching confirmation cannot enable submit for a password
    // that still has gaps.
    val match = passwordValid && confirmPassword == password
    val canSubmit = match

    fun submit() {
        if (canSubmit && !viewModel.isLoading) {
            focusManager.clearFocus()
            onSubmit()
        }
    }

    val passwordLabel = stringResource(R.string.label_password_new)
    CalendarWidgets.Caption(passwordLabel)
    CalendarWidgets.PasswordField(
        password,
        onPasswordChange,
        Modifier,
        !viewModel.isLoading,
        passwordLabel,
        true,
        false,
        onDone = { confirmFocus.requestFocus() },
    )
    // Requirement gaps are listed only once typing has started; before that, the general hint is
    // shown.
    if (password.isNotEmpty() && gaps.isNotEmpty()) {
        CalendarWidgets.StyledLabel(
            text =
                gaps.map {
                    // Each gap is mapped to a string resource by gap and shown as one space-joined
                    // line.
                    stringResource(gap(it))
                }.joinToString(" "),
            style = LabelStyle.WRONG,
        )
    } else {
        CalendarWidgets.StyledLabel(text = stringResource(R.string.hint_password))
    }

    val confirmLabel = stringResource(R.string.label_confirm_password)
    CalendarWidgets.Caption(confirmLabel, Modifier.padding(top = 20.dp))
    CalendarWidgets.PasswordField(
        confirmPassword,
        onConfirmChange,
        Modifier.focusRequester(confirmFocus),
        !viewModel.isLoading,
        confirmLabel,
        true,
        onDone = ::submit,
    )
    // The mismatch error waits until something is typed in the confirmation field.
    if (confirmPassword.isNotEmpty() && confirmPassword != password) {
        CalendarWidgets.StyledLabel(
            text = stringResource(R.string.error_passwords_must_match),
            style = LabelStyle.WRONG,
        )
    }
    ErrorMessage(viewModel)

    PrimaryButton(
        stringResource(R.string.action_set_password),
        ::submit,
        loading = viewModel.isLoading,
        enabled = canSubmit,
    )
}

@Composable
fun SuccessContent(
    onDone: () -> Unit,
) {
    val accent = CalendarWidgets.getAccentColor()
    Icon(Icons.Rounded.CheckCircle, null, Modifier.size(44.dp), accent)
    Text(
        stringResource(R.string.status_password_set),
        modifier = Modifier.padding(top = 16.dp),
        color = ColorTokens.current.onSurface,
        style = Typography.headlineMedium,
    )
    PrimaryButton(stringResource(R.string.action_done), onDone)
}

@Composable
fun ErrorMessage(viewModel: CalendarViewModel) {
    // Renders nothing when there is no error.
    val msg = viewModel.errorMessage ?: return
    // Keyed on the view model, so the same dismiss lambda is reused across recompositions unless
    // the view model changes.
    val dismiss = remember(viewModel) { { viewModel.errorMessage = null } }
    DismissableLabel(
        text = msg,
        onDismiss = dismiss,
        modifier = Modifier.padding(top = 12.dp),
    )
}

@Composable
fun PhraseWordField(
    index: Int,
    value: String,
    onValueChange: (String) -> Unit,
    invalid: Boolean,
    focused: Boolean,
    enabled: Boolean,
    modifier: Modifier,
    onImeAction: () -> Unit,
) {
    val description = stringResource(R.string.description_word_number, index + 1)
    val shape = RoundedCornerShape(10.dp)
    val background = ColorTokens.current.field
    // The border is thicker whenever the field is flagged or focused.
    val borderWidth = if (!invalid && !focused) 1.dp else 1.5.dp
    // Invalid wins over focused, so a bad word keeps the error color even while it is being
    // edited.
    val borderColor =
        if (invalid) {
            ColorTokens.current.error
        } else if (focused) {
            CalendarWidgets.getAccentColor()
        } else {
            ColorTokens.current.outline
        }

    Row(
        modifier = modifier
            .heightIn(min = 48.dp)
            .background(background, shape)
            .border(borderWidth, borderColor, shape)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            "${index + 1}.",
            modifier = Modifier.width(24.dp),
            color = ColorTokens.current.onSurfaceVariant,
            style = Typography.labelMedium,
        )
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .weight(1f)
                .semantics { contentDescription = description },
            enabled = enabled,
            textStyle = Typography.headlineMedium.copy(color = ColorTokens.current.onSurface),
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.None,
                keyboardType = KeyboardType.Password,
                imeAction = if (index == 11) ImeAction.Go else ImeAction.Next,
            ),
            keyboardActions = KeyboardActions(
                onGo = { onImeAction() },
                onNext = { onImeAction() },
            ),
            singleLine = true,
            cursorBrush = SolidColor(CalendarWidgets.getAccentColor()),
        )
    }
}

/**
 * Decides whether field index gets flagged. An empty field is never flagged. A word that no list
 * entry starts with is flagged at once, even while focused. Otherwise it is flagged only once
 * focus is elsewhere and it is not a complete valid word. For example, a focused "ab" that begins
 * some list word is not flagged; after focus leaves, it is flagged unless "ab" is itself valid.
 */
fun isWordInvalid(
    words: List<String>,
    focusedIndex: MutableState<Int>,
    index: Int,
): Boolean {
    val word = Recovery.normalizeWord(words[index])
    if (word.isEmpty()) return false
    val prefix = Recovery.normalizeWord(word)
    // No word of the list starts with what was typed so far.
    if (prefix.isNotEmpty() && Recovery.wordList.none { it.startsWith(prefix) }) return true
    return focusedIndex.value != index && !Recovery.isValidWord(word)
}

fun normalizeEmail(value: MutableState<String>): String =
    value.value
        .trim()
        .lowercase()
        .let { raw ->
            if ('@' in raw) raw else "$raw@mail.example"
        }
