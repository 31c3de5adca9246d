/*
 * Calendar-level helpers that push sign-ins, names and colors to the server. Names are sealed with
 * the calendar's own key through SealedString. Colors are sealed with a key derived from the
 * account's sent key and posted to a fixed path. syncCalendarSettings sends only the fields that
 * differ from the opened calendar, and updateCalendarTitleState clears the title input only when
 * updateCalendarTitle returns true.
 */
package app.calendar.sync

import androidx.compose.runtime.MutableState
import me.galvoza.calendar.core.Aead
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.SealedString
import me.galvoza.calendar.core.encodeBase64
import me.galvoza.calendar.data.SignIn

internal suspend fun signInSync(
    service: CalendarViewModel,
    signIn: SignIn,
    email: String,
    password: String
) {
    service.handleSignIn(signIn, email, password)
}

internal suspend fun renameCalendarOnServer(
    service: CalendarViewModel,
    calendar: OpenedCalendar,
    newName: String,
    key: ByteArray
) {
    service.api.updateCalendarName(
        calendarId = calendar.id,
        nameEncrypted = SealedString.seal(key, newName)
    )
}

internal suspend fun syncCalendarSettings(
    service: CalendarViewModel,
    calendar: OpenedCalendar,
    newName: String,
    newColor: String
) {
    // The name check is case-sensitive, so "Work" versus "work" triggers an update.
    if (newName != calendar.name) {
        service.api.updateCalendarName(
            calendarId = calendar.id,
            nameEncrypted = SealedString.seal(calendar.key, newName)
        )
    }
    // The color check ignores case, so "#FF0000" against a stored "#ff0000" sends nothing.
    if (!newColor.equals(calendar.color, ignoreCase = true)) {
        // Throws when account keys are absent, after any name update above has already been sent.
        val keys = service.accountKeys!!
        // The leading 1 byte marks the format, and the calendar id in the additional data ties the
        // ciphertext to this calendar.
        val color = byteArrayOf(1) + Aead.seal(
            plaintext = newColor.encodeToByteArray(),
            key = Aead.hkdf(keys.sentKey, ByteArray(0), "acme-calendar/own-color/v1"),
            aad = "acme-calendar/own-color/v1:${calendar.id}".encodeToByteArray()
        )
        service.api.call(
            method = "POST",
            path = "user/calendar/calendars/own-color",
            body = mapOf(
                "id" to calendar.id,
                "color_encrypted" to color.encodeBase64()
            )
        )
    }
}

internal suspend fun updateCalendarTitleState(
    service: CalendarViewModel,
    calendar: OpenedCalendar,
    newTitleState: MutableState<String>,
    newDescriptionState: MutableState<String>
) {
    if (
        updateCalendarTitle(
            service,
            calendar,
            newTitleState.value,
            newDescriptionState.value
        )
    ) {
        // The description state is left unchanged even on success.
        newTitleState.value = ""
    }
}
