/*
 * Renders the sign-up form and the e-mail verification step in Compose, reading and writing form
 * state held on CalendarViewModel. LegalSection shows VerificationStep when viewModel.recoveryStep
 * is non-null and SignupForm otherwise, and it layers the human check and any open legal document
 * over that screen. Each field edit writes a copy of signupForm back to the view model, and the
 * next recomposition redraws the labels that Signup's helpers derive from the new values.
 * AgreementCheckbox turns the annotated ranges of the agreement text into tappable links that
 * report "tos" or "privacy" up to LegalSection. Inputs are disabled while viewModel.isLoading is
 * true.
 */
@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)

package app.recovery

import android.text.Annotation
import android.text.Spanned
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckBox
import androidx.compose.material.icons.rounded.CheckBoxOutlineBlank
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.toggleableState
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.calendar.sync.CalendarViewModel
import app.calendar.sync.RecoveryStep
import app.calendar.sync.humanCheckFinished
import androidx.compose.material.icons.rounded.Check
import app.calendar.DismissableLabel
import app.calendar.sync.requestPasswordReset
import app.calendar.sync.submitSignup
import app.theme.ColorTokens
import app.theme.Typography
import app.ui.common.AppBottomSheet
import app.ui.common.CalendarWidgets
import app.ui.common.Footer
import app.ui.common.PrimaryButton
import me.galvoza.calendar.R
import me.galvoza.calendar.core.Signup

/**
 * Addresses of the legal documents, keyed by the values of the "link"
 * annotations in the agreement text.
 */
val LEGAL_LINKS = mapOf(
    "tos" to "https://legal.example/app-tos",
    "privacy" to "https://legal.example/app-privacy-policy",
)

// -- Sign-up ------------------------------------------------------------

@Composable
fun SignupForm(viewModel: CalendarViewModel, onLink: (String) -> Unit) {
    // The form is read once per recomposition, and every change callback below copies from this
    // snapshot and assigns the whole object back to viewModel.signupForm. No field is changed in
    // place.
    val form = viewModel.signupForm
    val focusManager = LocalFocusManager.current

    // Focus chain: username → password → repeated password.
    val (usernameFocus, passwordFocus, repeatFocus) = remember {
        // remember keeps the same three requesters across recompositions, so the IME callbacks
        // request focus on the requesters that are attached to the fields below.
        Triple(FocusRequester(), FocusRequester(), FocusRequester())
    }
    // A single flag drives the close button, every field and the checkbox, so nothing can be
    // edited while a request is running.
    val enabled = !viewModel.isLoading

    // Ask about the username again whenever it changes.
    LaunchedEffect(form.username) {
        // The effect is keyed on the username, so each change cancels the running coroutine and
        // starts a new one. It also runs once on first composition.
        checkSignupEmail(form, viewModel)
    }

    CalendarWidgets.BigTitle(stringResource(R.string.app_title)) {
        // The close button leaves the flow through cancelFlow, and it is disabled while loading
        // like the fields are.
        IconButton(onClick = { viewModel.cancelFlow() }, enabled = enabled) {
            Icon(Icons.Rounded.Close, null)
        }
    }
    val nameLabel = stringResource(R.string.account_display_name)
    CalendarWidgets.Caption(nameLabel)
    // On the IME Next action, focus moves to the username field through usernameFocus.
    CalendarWidgets.TextInputField(
        form.name,
        { viewModel.signupForm = form.copy(name = it) },
        Modifier,
        enabled,
        nameLabel,
        AutofillType.PersonFullName,
        KeyboardOptions(
            capitalization = KeyboardCapitalization.Words,
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Next,
        ),
    ) { usernameFocus.requestFocus() }
    // An empty trimmed name shows no error. The label appears only when something has been typed
    // and Signup.isValidDisplayName rejects it.
    if (form.trimmedName.isNotEmpty() && !Signup.isValidDisplayName(form.trimmedName)) {
        CalendarWidgets.StyledLabel(stringResource(R.string.error_bad_name), LabelStyle.WRONG)
    }

    CalendarWidgets.Caption(stringResource(R.string.signup_username), Modifier.padding(top = 20.dp))
    CalendarWidgets.UsernameField(
        form.username,
        { viewModel.signupForm = form.copy(username = it) },
        Modifier.focusRequester(usernameFocus),
        enabled,
        true,
    ) { passwordFocus.requestFocus() }
    // A shape problem outranks the server's availability answer.
    when {
        // The first matching branch wins, so a username with any problem shows only its error,
        // even if available is true. The SHAPE problem gets its own message and any other problem
        // gets the generic one. When available is null, no label is shown.
        form.username.isNotEmpty() && Signup.usernameProblem(form.username) != null -> CalendarWidgets.StyledLabel(
            stringResource(
                if (Signup.usernameProblem(form.username) == Signup.UsernameProblem.SHAPE)
                    R.string.error_bad_username_shape else R.string.error_bad_username,
            ),
            LabelStyle.WRONG,
        )
        // form.email is passed as the format argument, so the confirmation names the full address
        // rather than the typed username.
        form.available == true -> CalendarWidgets.StyledLabel(
            stringResource(R.string.account_username_ok, form.email), LabelStyle.FINE,
        )
        form.available == false -> CalendarWidgets.StyledLabel(
            stringResource(R.string.error_username_taken, form.email), LabelStyle.WRONG,
        )
    }

    val passwordLabel = stringResource(R.string.signup_password)
    CalendarWidgets.Caption(passwordLabel, Modifier.padding(top = 20.dp))
    CalendarWidgets.PasswordField(
        form.password,
        { viewModel.signupForm = form.copy(password = it) },
        Modifier.focusRequester(passwordFocus),
        enabled,
        passwordLabel,
        true,
        false,
    ) { repeatFocus.requestFocus() }
    // When the field is empty or no gaps remain, the general hint is shown. Otherwise each gap's
    // message is joined with spaces. For example, [UPPERCASE, NUMBER] shows those two strings
    // separated by one space.
    val gaps = Signup.passwordGaps(form.password)
    if (form.password.length == 0 || gaps.isEmpty()) {
        CalendarWidgets.StyledLabel(stringResource(R.string.signup_password_hint_long))
    } else {
        CalendarWidgets.StyledLabel(
            gaps.map { stringResource(gap(it)) }.joinToString(" "),
            LabelStyle.WRONG,
        )
    }

    val repeatLabel = stringResource(R.string.signup_password_repeat)
    CalendarWidgets.Caption(repeatLabel, Modifier.padding(top = 20.dp))
    // The last field in the chain has no next field to move to, so its IME action just clears
    // focus.
    CalendarWidgets.PasswordField(
        form.repeated,
        { viewModel.signupForm = form.copy(repeated = it) },
        Modifier.focusRequester(repeatFocus),
        enabled,
        repeatLabel,
        true,
    ) { focusManager.clearFocus() }
    // A mismatch is reported only after something has been typed in the repeat field.
    if (form.repeated.length > 0 && form.repeated != form.password) {
        CalendarWidgets.StyledLabel(stringResource(R.string.signup_password_mismatch), LabelStyle.WRONG)
    }

    // The toggle inverts the agreed value from the snapshot taken at the top of this composition.
    AgreementCheckbox(
        form.agreed,
        enabled,
        { viewModel.signupForm = form.copy(agreed = !form.agreed) },
        onLink,
    )

    // Dismissing the error sets errorMessage to null, and that removes this label on the next
    // recomposition.
    viewModel.errorMessage?.let { error ->
        DismissableLabel(error, { viewModel.errorMessage = null }, Modifier.padding(top = 12.dp))
    }

    PrimaryButton(
        submitLabel(viewModel),
        {
            // Focus is cleared first so the keyboard closes before the request starts and the
            // fields become disabled.
            focusManager.clearFocus()
            viewModel.submitSignup()
        },
        loading = viewModel.isLoading,
        enabled = form.isSubmittable,
    )

    // After an attempt, say which field still keeps the form from being sent.
    val missing = form.findMissing()
    // The hint is hidden while a request runs and while the form has no input, so a fresh form
    // does not start with a complaint. The when expression covers every Missing value, so each one
    // maps to exactly one message.
    if (!viewModel.isLoading && form.hasInput && missing != null) {
        CalendarWidgets.StyledLabel(
            stringResource(
                when (missing) {
                    Signup.Form.Missing.NAME -> R.string.signup_missing_name
                    Signup.Form.Missing.ADDRESS -> R.string.signup_missing_address
                    Signup.Form.Missing.PASSWORD -> R.string.signup_missing_password
                    Signup.Form.Missing.REPEATED -> R.string.signup_missing_repeated
                    Signup.Form.Missing.MATCH -> R.string.signup_missing_match
                    Signup.Form.Missing.TERMS -> R.string.signup_missing_terms
                },
            ),
            modifier = Modifier.fillMaxWidth().padding(top = 2.dp),
            center = true,
        )
    }
}

// -- E-mail verification ------------------------------------------------

@Composable
fun VerificationStep(viewModel: CalendarViewModel, step: RecoveryStep) {
    // An empty sentTo means no code has gone out yet. In that case only the address field and the
    // send button are shown.
    val codeSent = step.sentTo.isNotEmpty()
    // The only address check is that an '@' appears somewhere, so "a@" is enough to enable
    // sending.
    val canSend = step.email.contains('@') && !viewModel.isLoading
    val enabled = !viewModel.isLoading

    val codeFocus = remember { FocusRequester() }
    // Once a code has gone out, move the cursor into the code field.
    LaunchedEffect(step.sentTo) {
        // The effect runs again whenever sentTo changes, including a resend to another address.
        // The guard skips the empty value, and it runs only when the code field is part of this
        // composition.
        if (codeSent) codeFocus.requestFocus()
    }
    // The whole chip calls cancelFlow when tapped. The padding before the background adds an 8 dp
    // vertical margin that is clickable but not tinted. The padding after it spaces the icon and
    // text inside the tinted shape.
    Row(
        Modifier.clickable(enabled = enabled, role = Role.Button) { viewModel.cancelFlow() }
            .padding(vertical = 8.dp)
            .background(CalendarWidgets.getContainerColor(), RoundedCornerShape(6.dp))
            .padding(horizontal = 6.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Rounded.Check, null, Modifier.size(20.dp), CalendarWidgets.getAccentColor())
        Text(
            stringResource(R.string.signup_verify_hint),
            color = CalendarWidgets.getAccentColor(),
            style = Typography.labelMedium,
        )
    }
    CalendarWidgets.BigTitle(stringResource(R.string.signup_verify_title)) {}

    val emailLabel = stringResource(R.string.signup_email_again_field)
    CalendarWidgets.Caption(emailLabel)
    // CodeInputHandler with index 0 handles edits to the address. The keyboard Send action calls
    // requestPasswordReset, just like the send button below.
    CalendarWidgets.TextInputField(
        step.email,
        CodeInputHandler(viewModel, step, 0),
        Modifier,
        enabled,
        emailLabel,
        AutofillType.EmailAddress,
        KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Send),
    ) { viewModel.requestPasswordReset() }
    if (codeSent) {
        val codeLabel = stringResource(R.string.reset_code_title)
        CalendarWidgets.Caption(codeLabel, Modifier.padding(top = 20.dp))
        // The code field exists only after a code was sent. Its Done action calls submitSignup
        // without checking the length that the button checks.
        CalendarWidgets.TextInputField(
            step.code,
            CodeInputHandler(viewModel, step, 1),
            Modifier.focusRequester(codeFocus),
            enabled,
            codeLabel,
            AutofillType.SmsOtpCode,
            KeyboardOptions(keyboardType = KeyboardType.NumberPassword, imeAction = ImeAction.Done),
        ) { viewModel.submitSignup() }
        CalendarWidgets.StyledLabel(stringResource(R.string.signup_verify_sent, step.sentTo))
    }

    viewModel.errorMessage?.let { error ->
        DismissableLabel(error, { viewModel.errorMessage = null }, Modifier.padding(top = 12.dp))
    }

    if (codeSent) {
        // The button needs a code of exactly 6 characters and a submittable sign-up form, so a
        // 5-digit code leaves it disabled.
        PrimaryButton(
            submitLabel(viewModel),
            { viewModel.submitSignup() },
            loading = viewModel.isLoading,
            enabled = step.code.length == 6 && viewModel.signupForm.isSubmittable,
        )
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
            // Resending uses the same canSend rule as the first send, so an address with no '@'
            // disables it.
            CalendarWidgets.TextLink(
                stringResource(R.string.signup_verify_resend),
                { viewModel.requestPasswordReset() },
                enabled = canSend,
                color = CalendarWidgets.getAccentColor(),
                background = CalendarWidgets.getContainerColor(),
            )
        }
    } else {
        // Before any code has gone out, this button is the only action offered.
        PrimaryButton(
            stringResource(R.string.signup_send_code),
            { viewModel.requestPasswordReset() },
            loading = viewModel.isLoading,
            enabled = canSend,
        )
    }
    // The footer repeats the address currently typed in the step.
    Footer(null) {
        CalendarWidgets.Caption(step.email)
    }
}

// -- Screen ---------------------------------------------------------------

@Composable
fun LegalSection(viewModel: CalendarViewModel) {
    // The recovery step is read on every recomposition, so setting it on the view model switches
    // this screen from the form to verification.
    val step = viewModel.recoveryStep
    // Key of the legal document being shown ("tos" or "privacy"), if any.
    var legalDoc by rememberSaveable { mutableStateOf<String?>(null) }
    // The handler is disabled while loading, so back presses during a request go to the next
    // enabled handler instead of navigateBack.
    BackHandler(!viewModel.isLoading) { viewModel.navigateBack(step) }
    CalendarWidgets.Scaffold {
        // A verification step is set once the form has been sent and the server asks for a
        // recovery email.
        if (step != null) {
            VerificationStep(viewModel, step)
        } else {
            // Link taps from the agreement text store the document key. rememberSaveable keeps
            // that key across configuration changes, so an open document stays open.
            SignupForm(viewModel) { legalDoc = it }
        }
    }
    // The human check is composed on top of the scaffold for as long as proofRequested holds true,
    // and it reports back through humanCheckFinished.
    if (viewModel.proofRequested.value) {
        HumanCheck(viewModel::humanCheckFinished)
    }
    legalDoc?.let {
        // Any key other than "tos" gets the privacy title.
        val title = stringResource(if (it == "tos") R.string.legal_terms_title else R.string.legal_privacy_title)
        // LEGAL_LINKS.getValue throws for a key not in the map, so the annotation values in the
        // agreement resource must be "tos" or "privacy". Closing the document clears the key.
        LegalDocument(title, LEGAL_LINKS.getValue(it)) { legalDoc = null }
    }
}

// -- Account agreement checkbox -------------------------------------------

@Composable
fun AgreementCheckbox(checked: Boolean, enabled: Boolean, onToggle: () -> Unit, onLink: (String) -> Unit) {
    val context = LocalContext.current
    val accent = CalendarWidgets.getAccentColor()
    // getText keeps the resource's spans, unlike getString, and those spans are where the link
    // annotations come from.
    val text = remember(context) { context.resources.getText(R.string.account_agreement) }
    // The annotated string is rebuilt only when the text or the accent colour changes, not on
    // every recomposition.
    val rendered = remember(text, accent) {
        val linkStyle = SpanStyle(color = accent)
        buildAnnotatedString {
            // The plain text is appended unchanged, so span offsets in the Spanned source are
            // valid offsets in the built string.
            append(text.toString())
            // <annotation link="..."> spans of the resource become styled
            // ranges carrying the document key under the "link" tag.
            val links = (text as? Spanned)
                ?.getSpans(0, text.length, Annotation::class.java)
                ?.filter { it.key == "link" }
                .orEmpty()
            // links is empty unless text is Spanned, so the cast below only runs on Spanned text.
            for (link in links) {
                val spanStart = (text as Spanned).getSpanStart(link)
                val spanEnd = text.getSpanEnd(link)
                addStyle(linkStyle, spanStart, spanEnd)
                // The key is stored under the "link" tag over the same range as the style, so a
                // tap anywhere inside the coloured range resolves to that document.
                addStringAnnotation("link", link.value, spanStart, spanEnd)
            }
        }
    }
    val termsTitle = stringResource(R.string.legal_terms_title)
    val privacyTitle = stringResource(R.string.legal_privacy_title)
    // The row is shifted 12 dp left, the same as the icon's padding, so the checkbox glyph lines
    // up with the column edge.
    Row(
        Modifier.padding(top = 12.dp).offset(x = (-12).dp)
            .background(CalendarWidgets.getContainerColor(), RoundedCornerShape(8.dp)),
    ) {
        val icon = if (checked) Icons.Rounded.CheckBox else Icons.Rounded.CheckBoxOutlineBlank
        val tint = if (checked) accent else ColorTokens.current.muted
        // Only the icon toggles the checkbox. Its semantics reuse the full agreement text as the
        // description and report the checked state to accessibility services.
        Icon(
            icon,
            null,
            Modifier.clickable(enabled = enabled, onClick = onToggle)
                .semantics {
                    contentDescription = rendered.text
                    toggleableState = ToggleableState(checked)
                }
                .padding(12.dp)
                .size(24.dp),
            tint,
        )
        // A tap looks up the "link" annotation at the tapped offset, and taps outside a link do
        // nothing. The custom actions let screen-reader users open either document without
        // locating the ranges.
        ClickableText(
            rendered,
            Modifier.padding(top = 13.dp, end = 12.dp, bottom = 12.dp).semantics {
                customActions = listOf(
                    CustomAccessibilityAction(termsTitle) { onLink("tos"); true },
                    CustomAccessibilityAction(privacyTitle) { onLink("privacy"); true },
                )
            },
            Typography.bodyMedium.copy(color = ColorTokens.current.muted),
        ) { offset ->
            rendered.getStringAnnotations("link", offset, offset)
                .firstOrNull()
                ?.let { onLink(it.item) }
        }
    }
}

// -- Labels ----------------------------------------------------------------

@Composable
fun submitLabel(viewModel: CalendarViewModel): String = stringResource(
    if (!viewModel.isLoading) R.string.signup_next
    else if (viewModel.isVerifying.value) R.string.signup_verifying
    else R.string.signup_working,
)

/**
 * Maps each password gap to its message resource. The when expression covers every PasswordGap
 * value, so adding a new value requires a new branch here.
 */
fun gap(gap: Signup.PasswordGap): Int = when (gap) {
    Signup.PasswordGap.TOO_SHORT -> R.string.signup_gap_too_short
    Signup.PasswordGap.TOO_LONG -> R.string.signup_gap_too_long
    Signup.PasswordGap.UPPERCASE -> R.string.signup_gap_uppercase
    Signup.PasswordGap.LOWERCASE -> R.string.signup_gap_lowercase
    Signup.PasswordGap.NUMBER -> R.string.signup_gap_number
}
