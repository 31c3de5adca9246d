/*
 * A single-argument function whose behaviour is picked by kind, with value holding the receiver or
 * data bound to that kind. invoke casts both p1 and value to the types its branch expects, so
 * pairing a kind with the wrong value or argument throws ClassCastException. Any kind outside 0 to
 * 13 falls through to the float-adding branch.
 */
package app.calendar.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import calendar.agenda.DateScrollState
import app.calendar.ui3.AgendaItemComposables
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import me.galvoza.calendar.core.AccountRow
import me.galvoza.calendar.core.Accounts
import me.galvoza.calendar.core.CalendarCryptoException
import me.galvoza.calendar.core.CalendarLoader
import me.galvoza.calendar.core.DayLayout
import me.galvoza.calendar.core.OpenedCalendar
import me.galvoza.calendar.core.OtherZone
import me.galvoza.calendar.core.WorkHours
import me.galvoza.calendar.widgets.WidgetEvent
import java.time.LocalDate

internal class CallbackFunction(
    private val kind: Int,
    private val value: Any?,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> { val p1 = p1 as LocalDate; p1 <= (value as WidgetEvent).lastDay }
            // Renders collection elements for toString, printing a marker instead of the
            // collection itself so a self-containing collection does not recurse forever; kind 2
            // does the same for map keys and values.
            1 -> { if (p1 === value) "(this Collection)" else p1.toString() }
            2 -> { val p1 = p1 as Map.Entry<*, *>; val map = value; val sb = StringBuilder(); val k = p1.key; sb.append(if (k === map) "(this Map)" else k.toString()).append('=').append(run { val v = p1.value; if (v === map) "(this Map)" else v.toString() }).toString() }
            3 -> { val p1 = p1 as s2.a_2; (value as i2.x_2).g_2 = p1; Unit }
            4 -> { (value as Y.l_2).h(p1 as Int) }
            5 -> { (value as Accounts).isNotFrontRow(p1 as AccountRow) }
            // Looks up key number p1 on the opened calendar and throws CalendarCryptoException
            // when it is absent, rather than returning null.
            6 -> { val p1 = p1 as Int; CalendarLoader; (value as OpenedCalendar).keys[p1] ?: throw CalendarCryptoException("no key $p1") }
            7 -> { val p1 = p1 as LocalDate; DayLayout; p1 <= (value as LocalDate) }
            // Merges the work-hours JSON into any existing workingHours object, so keys it does
            // not write survive; a missing or non-object value starts from an empty object.
            8 -> { val p1 = p1 as JsonObject; val existing = (p1.get("workingHours") as? JsonObject)?.asJsonObject ?: JsonObject(); for ((k, v) in (value as WorkHours).toJson().entrySet()) existing.add(k, v); p1.add("workingHours", existing) }
            // Keeps at most two zones. Each one reuses a deep copy of the stored entry with the
            // same zone, so extra fields persist, and a null label removes the stored label.
            // runCatching treats malformed stored entries as non-matches.
            9 -> { val p1 = p1 as JsonObject; val existing = (p1.get("extraZones") as? JsonArray)?.asJsonArray; val zones = value as List<OtherZone>; val arr = JsonArray(); for (z in zones.take(2)) { val previous = existing?.firstOrNull { runCatching { it.asJsonObject.get("zone").asString == z.zone }.getOrDefault(false) }; val obj = (previous?.asJsonObject?.deepCopy()) ?: JsonObject(); obj.addProperty("zone", z.zone); if (z.label == null) obj.remove("label") else obj.addProperty("label", z.label); arr.add(obj) }; p1.add("extraZones", arr) }
            10 -> { val p1 = p1 as y0.n_2; val d = y0.S_2.e(p1); (value as g0.g).b = d; Unit }
            // Moves the offset against the drag, scaled down: a delta of 20 at scaleFactor 2
            // lowers the offset by 10. The full delta is returned as consumed.
            11 -> { val p1 = p1 as Float; val scrollState = value as DateScrollState; scrollState.offsetAnimatable.setValue(scrollState.currentOffset - p1 / scrollState.scaleFactor); p1 }
            12 -> { val p1 = p1 as String; val uri = Uri.parse(p1); AgendaItemComposables.openUri(value as Context, uri); Unit }
            13 -> { val p1 = p1 as l0.G_2; p1.b(((value as State<*>).value as Number).toFloat()); Unit }
            else -> {
                val delta = p1 as Float; (value as MutableFloatState).floatValue = (value as MutableFloatState).floatValue + delta
                Unit
            }
        }
    }
}
