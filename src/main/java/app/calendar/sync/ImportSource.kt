package app.calendar.sync

import android.net.Uri
import app.calendar.sync.Destination

data class ImportSource(val uri: Uri?) : Destination {
    /**
     * Only the URI is shown; a null URI prints as "null".
     */
    override fun toString(): String = "Import(file=$uri)"
}
