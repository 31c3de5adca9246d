package app.recovery

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.ColorTokens
import app.ui.common.AppBottomSheet
import me.galvoza.calendar.R

/**
 * The sign-up's security check: a sheet with the captcha page. [onFinished] gets the token the
 * page hands back, or null when it failed or the sheet was closed.
 */
@Composable
fun HumanCheck(onFinished: (String?) -> Unit) {
    // The page says when its challenge opens and closes; the sheet is taller while it is open.
    val challengeOpen = remember { mutableStateOf(false) }
    val height = animateDpAsState(if (challengeOpen.value) 560.dp else 320.dp, label = "captcha")
    val colors = ColorTokens.current
    val prompt = stringResource(R.string.security_check_title)
    val sheet = remember(colors, prompt, onFinished) {
        CaptchaBottomSheet(colors.surface, prompt, colors.isDark, colors.onSurface, onFinished, height, challengeOpen)
    }
    AppBottomSheet({ onFinished(null) }) { hide ->
        Column { sheet(this, hide) }
    }
}
