@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)

package app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalAutofill
import androidx.compose.ui.platform.LocalAutofillTree
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.recovery.LabelStyle
import app.recovery.TextFieldContent
import app.recovery.UsernameFieldContent
import app.theme.ColorTokens
import app.theme.Typography
import me.galvoza.calendar.R

/**
 * The form pieces of the account screens (sign-in, sign-up, recovery, the account sheets): field
 * captions, messages, the bordered text fields and the screen column they sit in.
 */
object CalendarWidgets {
    /** The accent the forms use for links, the cursor and the focused border. */
    @Composable
    fun getAccentColor(): Color = ColorTokens.current.accent

    /** A light wash of the accent, behind hint rows and the agreement check box. */
    @Composable
    fun getContainerColor(): Color = ColorTokens.current.accent.copy(alpha = 0.08f)

    @Composable
    fun cursorColor(): Color = ColorTokens.current.accent

    @Composable
    fun primaryLinkColor(): Color = ColorTokens.current.accent

    /** The wash behind a link drawn as a pill ([TextLink]). */
    @Composable
    fun secondaryLinkColor(): Color = getContainerColor()

    /** The scrolling column of a full-screen form, at most 480dp wide and centred. */
    @Composable
    fun Scaffold(content: @Composable ColumnScope.() -> Unit) {
        Box(
            Modifier
                .fillMaxSize()
                .background(ColorTokens.current.background)
                .safeDrawingPadding()
                .imePadding(),
            contentAlignment = Alignment.TopCenter,
        ) {
            Column(
                Modifier
                    .widthIn(max = 480.dp)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 24.dp)
                    .padding(bottom = 32.dp),
                content = content,
            )
        }
    }

    /** A form screen that starts with the app's icon and name. */
    @Composable
    fun IconBox(content: @Composable ColumnScope.() -> Unit) {
        Scaffold {
            AppTitleHeader()
            content()
        }
    }

    /** The app's icon and name, at the top of the sign-in screens. */
    @Composable
    fun AppTitleHeader() {
        Row(
            Modifier.padding(top = 32.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            AppIcon(40f)
            Spacer(Modifier.width(12.dp))
            Text(
                stringResource(R.string.app_title),
                color = ColorTokens.current.onSurface,
                style = Typography.displayMedium,
            )
        }
    }

    /** A screen's title, with room at its end for an action such as a close button. */
    @Composable
    fun BigTitle(text: String, actions: @Composable RowScope.() -> Unit = {}) {
        Row(
            Modifier.fillMaxWidth().padding(top = 16.dp, bottom = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text,
                Modifier.weight(1f).semantics { heading() },
                color = ColorTokens.current.onSurface,
                style = Typography.displayLarge,
            )
            actions()
        }
    }

    /** A sheet's title with a line of explanation under it. */
    @Composable
    fun TitleWithSubtitle(title: String, subtitle: String) {
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(
                title,
                Modifier.semantics { heading() },
                color = ColorTokens.current.onSurface,
                style = Typography.titleLarge,
            )
            Text(subtitle, color = ColorTokens.current.onSurfaceVariant, style = Typography.bodyLarge)
        }
    }

    /** The caption above a field. */
    @Composable
    fun Caption(text: String, modifier: Modifier = Modifier) {
        Text(
            text,
            modifier.padding(bottom = 6.dp),
            color = ColorTokens.current.onSurfaceVariant,
            style = Typography.labelLarge,
        )
    }

    /** A message under a field: plain, a problem ([LabelStyle.WRONG]) or good news. */
    @Composable
    fun StyledLabel(
        text: String,
        style: LabelStyle? = null,
        modifier: Modifier = Modifier,
        center: Boolean = false,
    ) {
        val color = when (style) {
            LabelStyle.WRONG -> ColorTokens.current.error
            LabelStyle.FINE -> ColorTokens.current.accent
            null -> ColorTokens.current.onSurfaceVariant
        }
        Text(
            text,
            modifier.padding(top = 6.dp),
            color = color,
            textAlign = if (center) TextAlign.Center else null,
            style = Typography.bodyMedium,
        )
    }

    /** A text button drawn as a small tinted pill, dimmed while disabled. */
    @Composable
    fun TextLink(text: String, onClick: () -> Unit, enabled: Boolean, color: Color, background: Color) {
        val shape = RoundedCornerShape(50)
        Text(
            text,
            Modifier
                .padding(top = 8.dp)
                .clip(shape)
                .background(background, shape)
                .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
                .alpha(if (enabled) 1f else 0.45f)
                .padding(horizontal = 14.dp, vertical = 8.dp),
            color = color,
            style = Typography.labelLarge,
        )
    }

    /** The rounded box a field sits in; its border takes the accent while the field has focus. */
    @Composable
    fun FieldBox(focused: Boolean, modifier: Modifier = Modifier, content: @Composable RowScope.() -> Unit) {
        val shape = RoundedCornerShape(10.dp)
        Row(
            modifier
                .fillMaxWidth()
                .heightIn(min = 52.dp)
                .background(ColorTokens.current.field, shape)
                .border(if (focused) 1.5.dp else 1.dp, if (focused) getAccentColor() else ColorTokens.current.outline, shape)
                .padding(start = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            content = content,
        )
    }

    /** A one-line text field; every keyboard action calls [onDone]. */
    @Composable
    fun TextInputField(
        value: String,
        onValueChange: (String) -> Unit,
        modifier: Modifier,
        enabled: Boolean,
        label: String = "",
        autofillType: AutofillType = AutofillType.EmailAddress,
        keyboardOptions: KeyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Done),
        onDone: () -> Unit,
    ) {
        var focused by remember { mutableStateOf(false) }
        FieldBox(focused) {
            TextFieldContent(modifier, autofillType, onValueChange, label, onDone, value, enabled, keyboardOptions) {
                focused = it
            }
        }
    }

    /** The address field: without an '@' the mail domain is shown after what was typed. */
    @Composable
    fun UsernameField(
        username: String,
        onValueChange: (String) -> Unit,
        modifier: Modifier,
        enabled: Boolean,
        isNew: Boolean = false,
        onDone: () -> Unit,
    ) {
        var focused by remember { mutableStateOf(false) }
        val label = stringResource(R.string.signup_username)
        FieldBox(focused) {
            UsernameFieldContent(modifier, isNew, onValueChange, label, onDone, username, enabled, "") {
                focused = it
            }
        }
    }

    /**
     * A password field. [isNew] offers it to autofill as a new password; a field that is not the
     * last of its form ([isLast] false) moves on with Next, the last one finishes with Done.
     */
    @Composable
    fun PasswordField(
        value: String,
        onValueChange: (String) -> Unit,
        modifier: Modifier,
        enabled: Boolean,
        label: String,
        isNew: Boolean = false,
        isLast: Boolean = true,
        onDone: () -> Unit,
    ) {
        var focused by remember { mutableStateOf(false) }
        FieldBox(focused) {
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = autofill(
                    modifier
                        .weight(1f, fill = true)
                        .padding(end = 16.dp)
                        .onFocusChanged { focused = it.isFocused },
                    if (isNew) AutofillType.NewPassword else AutofillType.Password,
                    onValueChange,
                ).semantics { contentDescription = label },
                enabled = enabled,
                textStyle = Typography.headlineMedium.copy(color = ColorTokens.current.onSurface),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.None,
                    autoCorrectEnabled = false,
                    keyboardType = KeyboardType.Password,
                    imeAction = if (isLast) ImeAction.Done else ImeAction.Next,
                ),
                keyboardActions = KeyboardActions(onDone = { onDone() }, onNext = { onDone() }),
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                cursorBrush = SolidColor(cursorColor()),
            )
        }
    }

    /**
     * Offers the field to the system's autofill service as [type] while it has focus, and hands a
     * filled-in value to [onFill].
     */
    @OptIn(ExperimentalComposeUiApi::class)
    fun autofill(modifier: Modifier, type: AutofillType, onFill: (String) -> Unit): Modifier =
        modifier.composed {
            val autofill = LocalAutofill.current
            val node = remember(type) { AutofillNode(autofillTypes = listOf(type), onFill = onFill) }
            LocalAutofillTree.current += node
            this
                .onGloballyPositioned { node.boundingBox = it.boundsInWindow() }
                .onFocusChanged { state ->
                    autofill?.run {
                        if (state.isFocused) requestAutofillForNode(node) else cancelAutofillForNode(node)
                    }
                }
        }
}

/** The closing lines of a form screen, centred under it. */
@Composable
fun Footer(modifier: Modifier?, content: @Composable ColumnScope.() -> Unit) {
    Column(
        (modifier ?: Modifier).fillMaxWidth().padding(top = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        content = content,
    )
}

/** A sheet's heading, with an optional line of explanation under it. */
@Composable
fun SheetHeader(title: String, subtitle: String? = null) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(
            title,
            Modifier.semantics { heading() },
            color = ColorTokens.current.onSurface,
            style = Typography.titleLarge,
        )
        if (subtitle != null) {
            Text(subtitle, color = ColorTokens.current.onSurfaceVariant, style = Typography.bodyLarge)
        }
    }
}

/** The button rows at the foot of a sheet, stacked. */
@Composable
fun SheetButtons(content: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier.fillMaxWidth().padding(top = 8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        content = content,
    )
}
