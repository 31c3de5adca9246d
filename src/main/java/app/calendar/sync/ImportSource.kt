/*
 * An import destination holding an optional file Uri, which takes its selectable and visible rules
 * from DestinationDefaults.
 */
package app.calendar.sync

import android.net.Uri
import app.calendar.sync.Destination
import calendar.ui.DestinationDefaults

data class ImportSource(val uri: Uri?) : Destination {
    override fun toString(): String = "Import(file=$uri)"
    override fun isSelectable(): Boolean = DestinationDefaults.isSelectable(this)
    override fun isVisible(): Boolean = DestinationDefaults.isVisible(this)
}
