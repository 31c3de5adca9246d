package app.calendar.ui

import P1.I0_2
import P1.M0_2
import P1.N0_2
import android.content.Context
import android.os.Build
import android.util.Log
import java.util.concurrent.CancellationException
import me.galvoza.calendar.data.AppSettings
import app.calendar.EventDateFormatter

/**
 * Variant 0 provides the calendar grid content, and every other variant provides the events list
 * body.
 */
class CalendarWidget(marker: Byte) {
    @JvmField
    val layoutId: Int = 2131558773

    @JvmField
    val kind: X1.q_2 = X1.r_2.a

    @JvmField
    val errorHandler: Y1.h_2? = Y1.h_2.a

    // Selects which widget content this instance provides.
    @JvmField
    var variant: Int = 0

    @JvmField
    var state: I0_2? = null

    /**
     * Both branches assign the same state definition, so all variants share it.
     */
    constructor(variant: Int) : this(0.toByte()) {
        this.variant = variant
        when (variant) {
            1 -> state = I0_2.a
            else -> state = I0_2.a
        }
    }

    suspend fun deleted(context: Context, appWidgetId: Int) {
        val glanceId = P1.d_2(appWidgetId)
        kind.a(P1.K(glanceId, null))
        // Cancellation is swallowed without logging; any other throwable is logged and deletion
        // still continues.
        try {
            // The deletion callback has no work of its own.
        } catch (e: CancellationException) {
        } catch (throwable: Throwable) {
            Log.e("GlanceAppWidget", "Error in user-provided deletion callback", throwable)
        } finally {
            // Runs whether or not the callback failed, and is skipped when errorHandler is null.
            val handler = errorHandler
            if (handler != null) {
                Y1.f_2.a.a(context, handler, t0.c_2.o(appWidgetId))
            }
        }
    }

    fun stateDefinition(): I0_2? {
        return when (variant) {
            0 -> state
            else -> state
        }
    }

    suspend fun provideContent(context: Context) {
        when (variant) {
            0 -> {
                // The first day of the week is read once per content build, so a settings change
                // shows up on the next build.
                val firstDayOfWeek = AppSettings(context).firstDayOfWeek()
                val formatter = EventDateFormatter(context)
                val content = CalendarContentLambda(
                    context,
                    formatter,
                    firstDayOfWeek,
                    0
                )
                val content2 = b0.a_2(1982113502, content, true)
                A2.C_2.B(content2)
            }

            else -> {
                val formatter = EventDateFormatter(context)
                val content = EventsWidgetBody(context, formatter)
                val content2 = b0.a_2(-294633786, content, true)
                A2.C_2.B(content2)
            }
        }
    }

    companion object {
        @JvmStatic
        suspend fun update(
            widget: CalendarWidget,
            context: Context,
            appWidgetId: Int
        ) {
            // Entered only on SDK 29 and newer, and only when the flag reads true.
            if (Build.VERSION.SDK_INT >= 29 && M0_2.a.get()) {
                N0_2.a.a(
                    "GlanceAppWidget::update",
                    0
                )
            }

            // The widget id is wrapped the same way deleted() wraps it.
            val session = P1.d_2(appWidgetId)

            val scope = P1.M(
                context, session,
                widget, null, null
            )

            widget.kind.a(scope)
        }
    }
}
