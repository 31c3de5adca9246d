/*
 * Lays out the holiday settings in order: a form group holding HolidayFormGroup, the error text
 * when errorMessage is set, a note when showNote is true, and a titled group rendering
 * SectionContent with message. The caller's state objects pass straight through, so errorMessage
 * drives both the error line here and the fallback label inside the form.
 */
package app.calendar.ui3

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import app.calendar.forms.FormGroup
import java.util.Locale
import me.galvoza.calendar.data.HolidayCountry

class HolidaySettingsBody(
    val showNote: Boolean,
    val selectedCountry: MutableState<String>,
    val selectedRegion: MutableState<String>,
    val holidayCountry: HolidayCountry?,
    val checked: MutableState<Boolean>,
    val countries: MutableState<List<HolidayCountry>>,
    val errorMessage: MutableState<String?>,
    val locale: Locale,
    val message: MutableState<String?>
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // A new HolidayFormGroup is built on every composition and invoked with FormGroup's
        // receiver as its scope.
        FormGroup {
            HolidayFormGroup(
                selectedCountry,
                selectedRegion,
                holidayCountry,
                checked,
                countries,
                errorMessage,
                locale
            )(this)
        }
        val error = errorMessage.value
        if (error != null) {
            SelectableText(error)
        }
        if (showNote) {
            PaddedText(stringResource(2131820822))
        }
        val title = stringResource(2131820674)
        FormGroup(title) {
            SectionContent(2, message)(this)
        }
    }
}
