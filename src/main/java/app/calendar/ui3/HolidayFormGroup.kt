/*
 * Builds the holiday form from state objects the caller owns. With a non-empty countries list it
 * shows a country picker, a language picker and a checkbox; with no countries it shows only a
 * status label. Each control has a remembered handler that writes back into the shared state.
 * Reading each state's value during composition makes the form redraw when that value changes.
 */
package app.calendar.ui3

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.calendar.forms.CheckLabel
import app.calendar.forms.CheckboxRow
import app.calendar.forms.SelectionField
import app.theme.ColorTokens
import app.calendar.StateSetterLambda
import java.util.Locale
import me.galvoza.calendar.data.HolidayCountry

class HolidayFormGroup(
    val selectedCountry: MutableState<String>,
    val selectedRegion: MutableState<String>,
    val holidayCountry: HolidayCountry?,
    val checked: MutableState<Boolean>,
    val countries: MutableState<List<HolidayCountry>>,
    val errorMessage: MutableState<String?>,
    val locale: Locale
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        if (countries.value.isNotEmpty()) {
            val countryLabel = stringResource(2131820821)
            val selectedCode = selectedCountry.value
            // Country code paired with its localized name, falling back to the code itself
            val countryOptions = countries.value.map { country ->
                val code = country.code
                // The name starts as the raw code and is replaced only by a non-empty localized
                // country name, so "DE" in an English locale becomes "Germany".
                var name = country.code
                val displayCountry = Locale("", name).getDisplayCountry(locale)
                if (displayCountry.length != 0) {
                    name = displayCountry
                }
                Pair(code, name)
            }.sortedWith(NameComparator())
            // The handler is keyed on the two state objects, so it is rebuilt only when those
            // objects are replaced, not when their values change.
            val onCountrySelected = remember(selectedCountry, selectedRegion) {
                TextFieldChangeHandler(selectedCountry, countries, selectedRegion, 0)
            }
            SelectionField(countryLabel, selectedCode, countryOptions, false, onSelect = onCountrySelected)
            val holidayCountry = this.holidayCountry
            // A missing country, or a country with a single language, gets no language picker.
            if (holidayCountry != null && holidayCountry.languages.size > 1) {
                val languageLabel = stringResource(2131820823)
                val selectedLanguage = selectedRegion.value
                val languageOptions = holidayCountry.languages.map { languageTag ->
                    var displayName = Locale.forLanguageTag(languageTag.replace('_', '-')).getDisplayName(locale)
                    if (displayName.length == 0) {
                        displayName = languageTag
                    }
                    Pair(languageTag, displayName)
                }
                val onLanguageSelected = remember(selectedRegion) {
                    StateSetterLambda(18, selectedRegion)
                }
                SelectionField(languageLabel, selectedLanguage, languageOptions, onSelect = onLanguageSelected)
            }
            val checkboxLabel = stringResource(2131820828)
            val isChecked = checked.value
            val onCheckedChange = remember(checked) {
                StateSetterLambda(19, checked)
            }
            CheckboxRow(checkboxLabel, isChecked, onCheckedChange = onCheckedChange)
        } else {
            // The label text depends only on whether errorMessage is null, and the same state is
            // passed to the nested SectionContent.
            CheckLabel(
                stringResource(if (errorMessage.value == null) 2131820825 else 2131820827),
                checked = false,
                color = ColorTokens.schemeFor().secondaryText
            ) {
                SectionContent(1, errorMessage)(this)
            }
        }
    }
}
