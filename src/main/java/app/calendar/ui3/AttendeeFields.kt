package app.calendar.ui3

import app.theme.Typography as AppTypography
import app.theme.ColorTokens
import android.util.Patterns
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import calendar.ui.SectionHeader as SheetHeader
import me.galvoza.calendar.R
import me.galvoza.calendar.core.EventData
import app.calendar.sync.CalendarViewModel
import app.calendar.PlainText

@Composable
fun ColumnScope.AttendeeInput(
	model: CalendarViewModel,
	ownEmail: String?,
	guests: List<EventData.Attendee>,
	close: () -> Unit,
	onChange: (List<EventData.Attendee>) -> Unit,
) {
	// Holds the typed text across recompositions; addAttendee resets it to empty after every
	// attempt, whether or not a guest was added.
	val draft = remember { mutableStateOf("") }

	// One entry per email, preferring an entry that carries a real name
	val allPeople = remember(model.todos) {
		model.todos.flatMap { it.people }
			.groupBy { it.email }
			.entries
			.sortedByDescending { it.value.size }
			.map { (_, list) -> list.firstOrNull { it.name != it.email } ?: list.first() }
	}
	// Lowercased so that the suggestion filter below matches regardless of case.
	val query = draft.value.trim().lowercase()
	// Rebuilt from guests on each recomposition; the lowercased copies let addAttendee and the
	// filter compare addresses without regard to case.
	val guestEmails = guests.mapTo(ArrayList(guests.size)) { it.email.lowercase() }

	// Going back also keeps a valid typed address instead of discarding it.
	BackHandler {
		addDraftAndClose(draft, close, onChange, ownEmail, guestEmails, guests)
	}

	SheetHeader(
		stringResource(R.string.attendees_title),
		{
			// The close and check buttons run the same action, so dismissing with the close icon
			// still adds a valid draft.
			IconButton(onClick = { addDraftAndClose(draft, close, onChange, ownEmail, guestEmails, guests) }) {
				Icon(Icons.Filled.Close, contentDescription = null)
			}
		},
		{
			IconButton(onClick = { addDraftAndClose(draft, close, onChange, ownEmail, guestEmails, guests) }) {
				Icon(Icons.Filled.Check, contentDescription = null)
			}
		},
	)
	val removeLabel = stringResource(R.string.action_remove)
	val matchingTitle = stringResource(R.string.attendees_matching)
	val suggestedTitle = stringResource(R.string.attendees_suggested)

	LabeledTextField(
		value = draft.value,
		label = stringResource(R.string.attendees_add),
		keyboardOptions = KeyboardOptions(
			keyboardType = KeyboardType.Email,
			imeAction = ImeAction.Done,
		),
		keyboardActions = KeyboardActions(
			onDone = {
				val text = draft.value.trim()
				if (isValidEmail(text)) {
					// Invalid text stays in the field; a typed address is added with a null name,
					// so its row falls back to showing the email.
					addAttendee(guestEmails, ownEmail, onChange, guests, draft, text, null)
				}
			},
		),
		onValueChange = { draft.value = it },
	)

	val suggestions = allPeople
		.filter {
			// Excludes people already invited and the user's own address. An empty query lists
			// everyone, capped at 12; otherwise a substring match on email or name is capped at
			// 30.
			it.email.lowercase() !in guestEmails &&
				!it.email.equals(ownEmail, ignoreCase = true) &&
				(query.isEmpty() || it.email.lowercase().contains(query) || it.name.lowercase().contains(query))
		}
		.take(if (query.isEmpty()) 12 else 30)

	LazyColumn(
		modifier = Modifier.weight(1f),
		contentPadding = PaddingValues(bottom = 24.dp),
	) {
		// Removal uses guests - g, which drops the first element equal to g from a new list.
		items(guests) { g ->
			AttendeeRow(
				name = g.name ?: g.email,
				email = g.email,
				trailing = {
					IconButton(onClick = { onChange(guests - g) }) {
						Icon(
							Icons.Filled.Close,
							contentDescription = removeLabel,
							tint = ColorTokens.current.error,
						)
					}
				},
			)
		}
		// The header appears only when there is something under it, and it is titled by whether
		// the user is searching.
		if (suggestions.isNotEmpty()) {
			item {
				PlainText(
					text = if (query.isEmpty()) suggestedTitle else matchingTitle,
					style = AppTypography.titleSmall,
					color = ColorTokens.current.onSurfaceVariant,
				)
			}
			items(suggestions) { person ->
				AttendeeRow(
					name = person.name,
					email = person.email,
					modifier = Modifier.clickable {
						// Adds the person with their known name and clears the search text.
						addAttendee(guestEmails, ownEmail, onChange, guests, draft, person.email, person.name)
					},
				)
			}
		}
	}
}

fun addAttendee(
	guestEmails: List<String>,
	ownEmail: String?,
	onChange: (List<EventData.Attendee>) -> Unit,
	guests: List<EventData.Attendee>,
	draft: MutableState<String>,
	email: String,
	name: String?,
) {
	val lower = email.lowercase()
	if (lower !in guestEmails && !email.equals(ownEmail, ignoreCase = true)) {
		onChange(guests + EventData.Attendee(email.trim(), name))
	}
	draft.value = ""
}

/**
 * Draws one attendee line: a circular initials avatar, the name with an optional email under it,
 * and a trailing slot.
 */
@Composable
fun AttendeeRow(
	name: String,
	email: String?,
	modifier: Modifier = Modifier,
	trailing: @Composable () -> Unit = {},
) {
	// The caller's modifier sits after fillMaxWidth and before padding, so a clickable covers the
	// full row, padding included.
	Row(
		modifier = Modifier
			.fillMaxWidth()
			.then(modifier)
			.heightIn(min = 60.dp)
			.padding(start = 20.dp, top = 6.dp, end = 8.dp, bottom = 6.dp),
		horizontalArrangement = Arrangement.spacedBy(14.dp),
		verticalAlignment = Alignment.CenterVertically,
	) {
		// The initials are removed from accessibility semantics, since the name text beside them
		// is read anyway.
		Box(
			modifier = Modifier
				.size(40.dp)
				.background(ColorTokens.current.surfaceVariant, CircleShape)
				.clearAndSetSemantics {},
			contentAlignment = Alignment.Center,
		) {
			// Initials from the first two words of the name, or its first character
			val parts = if ('@' in name) {
				// A name containing '@' is an email used as a fallback, so it is not split into
				// words.
				emptyList()
			} else {
				name.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
			}
			val initials = (if (parts.size > 1) "" + parts[0][0] + parts[1][0] else name.trim().take(1)).uppercase()
			PlainText(
				text = initials,
				style = AppTypography.labelLarge,
				color = ColorTokens.current.onSurfaceVariant,
			)
		}
		Column(modifier = Modifier.weight(1f)) {
			PlainText(
				text = name,
				style = AppTypography.bodyLarge,
				color = ColorTokens.current.onSurface,
			)
			if (email != null) {
				PlainText(
					text = email,
					style = AppTypography.titleSmall,
					color = ColorTokens.current.onSurfaceVariant,
				)
			}
		}
		// The text column takes the remaining width through weight(1f), which keeps the trailing
		// content at the row's end.
		trailing()
	}
}

/**
 * Commits the trimmed draft only if it is a valid email, then closes in every case.
 */
fun addDraftAndClose(
	draft: MutableState<String>,
	close: () -> Unit,
	onChange: (List<EventData.Attendee>) -> Unit,
	ownEmail: String?,
	guestEmails: ArrayList<String>,
	guests: List<EventData.Attendee>,
) {
	if (isValidEmail(draft.value.trim())) {
		addAttendee(guestEmails, ownEmail, onChange, guests, draft, draft.value.trim(), null)
	}
	close()
}

/**
 * The whole string must match Android's built-in email pattern, not just a part of it.
 */
fun isValidEmail(text: String): Boolean =
	Patterns.EMAIL_ADDRESS.matcher(text).matches()
