package me.galvoza.calendar.core

// Files attached to an event, as links into the drive.
class EventFile(val name: String, val link: String) {
	companion object {
		// Drive node ids: 32 lowercase hex digits.
		private val ID = Regex("[0-9a-f]{32}")

		// Maps attachments to drive links, skipping invalid ids and blank names; first per id wins, at most 25.
		fun fromAttachments(data: EventData, account: String, shared: Boolean): List<EventFile> = data.attachments.orEmpty().filterNotNull().mapNotNull {
			// The whole id must match, so uppercase or padded ids are dropped.
			val id = it.nodeId?.takeIf(ID::matches) ?: return@mapNotNull null
			val title = it.name?.trim()?.takeIf(String::isNotEmpty) ?: return@mapNotNull null
			// Pages keep their own path even when shared; only the account's own uploads on an
			// unshared calendar count as files.
			val kind = when {
				(it.kind == "page") -> "pages"
				(!shared && account.isNotEmpty() && it.attachedBy == account) -> "files"
				else -> "shared"
			}
			// Duplicates are removed before take, so up to 25 distinct ids remain.
			id to EventFile(
				name = title,
				link = "https://app.drive.example/app/drive/$kind/$id",
			)
		}.distinctBy { it.first }.take(25).map { it.second }
	}
}
