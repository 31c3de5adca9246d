/*
 * Acts as a one-argument function whose branch is chosen by kind. Kind 0 treats the argument as a
 * storage connection and returns the workspec rows enqueued at or after value, as a list of
 * WorkRecord. Kinds 1 to 5, and any other kind, treat it as a DrawingScope, draw a fixed shape
 * with value as the Long passed to each draw call, and return Unit. The query path prepares one
 * statement, resolves every column index once, then steps through the rows and decodes each into a
 * WorkConstraints and a WorkRecord, closing the statement in finally. The drawing paths size
 * everything from the scope's current size and convert dp to pixels through the scope.
 */
package app.work.db2

import android.graphics.DashPathEffect
import app.ui.buttons.ButtonComposables
import app.ui.common.CalendarWidgets
import app.work.db.CornerRadii
import drawing.DrawingScope
import drawing.StrokeStyle
import effects.PlatformPathEffect
import forms.FormComposables
import points.PointPacker
import shapes.PackedOffset
import shapes.PackedSize
import storage.StorageConnection
import support.AuthenticatorSupport
import work.WorkConstraints

/**
 * value is an inclusive lower time bound in kind 0 and the Long handed to every draw call in the
 * other kinds. kind is fixed at construction, so an instance always takes the same branch.
 */
class WorkSpecDrawAction(
    val value: Long,
    val kind: Int
): Function1<Any, Any> {
    /**
     * The result type depends on kind: a List of WorkRecord for 0 and Unit otherwise. If arg is
     * not the type the chosen branch casts it to, the as cast throws ClassCastException.
     */
    override fun invoke(arg: Any): Any {
        return when (kind) {
            0 -> {


                val db = arg as StorageConnection
                // periodStartMillis is bound as an inclusive lower bound on last_enqueue_time, so
                // a row enqueued exactly at value is included.
                val periodStartMillis = value
                buildList {
                    // Only rows whose state is 2, 3 or 5 qualify. They come back newest enqueue
                    // first, and the returned list keeps that order because rows are added as they
                    // are stepped.
                    val sql =
                        "SELECT * FROM workspec WHERE last_enqueue_time >= ? AND state IN (2, 3, 5) ORDER BY last_enqueue_time DESC"
                    val stmt = db.prepare(sql)
                    // All reads sit inside this try so that finally closes the statement even if a
                    // column lookup or a row decode throws.
                    try {
                        stmt.bindLong(1, periodStartMillis)
                        // Column positions are looked up by name once, before the first step. The
                        // loop then reads by index, which keeps it independent of the table's
                        // physical column order under SELECT *.
                        val idIdx = CalendarWidgets.requireColumnIndex(stmt, "id")
                        val stateIdx = CalendarWidgets.requireColumnIndex(stmt, "state")
                        val classIdx =
                            CalendarWidgets.requireColumnIndex(stmt, "worker_class_name")
                        val mergerIdx =
                            CalendarWidgets.requireColumnIndex(stmt, "input_merger_class_name")
                        val inputIdx = CalendarWidgets.requireColumnIndex(stmt, "input")
                        val outputIdx = CalendarWidgets.requireColumnIndex(stmt, "output")
                        val initDelayIdx =
                            CalendarWidgets.requireColumnIndex(stmt, "initial_delay")
                        val intervalIdx =
                            CalendarWidgets.requireColumnIndex(stmt, "interval_duration")
                        val flexIdx = CalendarWidgets.requireColumnIndex(stmt, "flex_duration")
                        val retryIdx =
                            CalendarWidgets.requireColumnIndex(stmt, "run_attempt_count")
                        val backoffIdx = CalendarWidgets.requireColumnIndex(stmt, "backoff_policy")
                        val backoffDelayIdx =
                            CalendarWidgets.requireColumnIndex(stmt, "backoff_delay_duration")
                        val enqueueIdx =
                            CalendarWidgets.requireColumnIndex(stmt, "last_enqueue_time")
                        val retentionIdx =
                            CalendarWidgets.requireColumnIndex(stmt, "minimum_retention_duration")
                        val scheduleAtIdx =
                            CalendarWidgets.requireColumnIndex(stmt, "schedule_requested_at")
                        val foregroundIdx =
                            CalendarWidgets.requireColumnIndex(stmt, "run_in_foreground")
                        val quotaIdx =
                            CalendarWidgets.requireColumnIndex(stmt, "out_of_quota_policy")
                        val periodIdx = CalendarWidgets.requireColumnIndex(stmt, "period_count")
                        val generationIdx = CalendarWidgets.requireColumnIndex(stmt, "generation")
                        val nextRunIdx = CalendarWidgets.requireColumnIndex(
                            stmt,
                            "next_schedule_time_override"
                        )
                        val nextRunGenIdx = CalendarWidgets.requireColumnIndex(
                            stmt,
                            "next_schedule_time_override_generation"
                        )
                        val stopReasonIdx = CalendarWidgets.requireColumnIndex(stmt, "stop_reason")
                        val traceTagIdx = CalendarWidgets.requireColumnIndex(stmt, "trace_tag")
                        val backoffSysIdx = CalendarWidgets.requireColumnIndex(
                            stmt,
                            "backoff_on_system_interruptions"
                        )
                        val networkTypeIdx =
                            CalendarWidgets.requireColumnIndex(stmt, "required_network_type")
                        val networkRequestIdx =
                            CalendarWidgets.requireColumnIndex(stmt, "required_network_request")
                        // nonMeteredIdx holds the requires_charging column, and its value feeds
                        // requiresCharging below.
                        val nonMeteredIdx =
                            CalendarWidgets.requireColumnIndex(stmt, "requires_charging")
                        val idleIdx =
                            CalendarWidgets.requireColumnIndex(stmt, "requires_device_idle")
                        val batteryNotLowIdx = CalendarWidgets.requireColumnIndex(
                            stmt,
                            "requires_battery_not_low"
                        )
                        val storageNotLowIdx = CalendarWidgets.requireColumnIndex(
                            stmt,
                            "requires_storage_not_low"
                        )
                        val triggerUpdateDelayIdx = CalendarWidgets.requireColumnIndex(
                            stmt,
                            "trigger_content_update_delay"
                        )

                        // countKindIdx holds the trigger_max_content_delay column, which is read
                        // below as contentMaxDelayMillis.
                        val countKindIdx = CalendarWidgets.requireColumnIndex(
                            stmt,
                            "trigger_max_content_delay"
                        )

                        val triggerUrisIdx =
                            CalendarWidgets.requireColumnIndex(stmt, "content_uri_triggers")

                        // With no matching rows the loop body never runs and buildList yields an
                        // empty list.
                        while (stmt.step()) {

                            val workSpecStringId = stmt.getText(idIdx)
                            // The stored integer state is converted by
                            // ButtonComposables.toWorkState. The same pattern converts the backoff
                            // policy, the quota policy and the network type further down.
                            val workInfoState =
                                ButtonComposables.toWorkState(stmt.getLong(stateIdx).toInt())
                            val workerClassName = stmt.getText(classIdx)
                            val inputMergerClassName = stmt.getText(mergerIdx)
                            // The input and output columns are read as blobs and decoded into data
                            // objects through AuthenticatorSupport.dataFromBytes.
                            val inputData = AuthenticatorSupport.dataFromBytes(
                                stmt.getBlob(
                                    inputIdx
                                )
                            )
                            val outputData = AuthenticatorSupport.dataFromBytes(
                                stmt.getBlob(
                                    outputIdx
                                )
                            )
                            val initialDelayMillis = stmt.getLong(initDelayIdx)
                            val periodicIntervalMillis = stmt.getLong(intervalIdx)
                            val flexIntervalMillis = stmt.getLong(flexIdx)
                            val currentRunnerAttemptCount = stmt.getLong(retryIdx).toInt()
                            val backoffPolicyValue =
                                ButtonComposables.toBackoffPolicy(stmt.getLong(backoffIdx).toInt())
                            val backoffDelayMillis = stmt.getLong(backoffDelayIdx)
                            val lastEnqueueTimeMillis = stmt.getLong(enqueueIdx)
                            val minimumRetentionMillis = stmt.getLong(retentionIdx)
                            val scheduledAtMillis = stmt.getLong(scheduleAtIdx)
                            // Flags stored as integers become booleans by a non-zero test, so 0
                            // gives false and 1, or any other value, gives true.
                            val isInForeground = stmt.getLong(foregroundIdx).toInt() != 0
                            val outOfQuotaPolicyValue =
                                ButtonComposables.toQuotaPolicy(stmt.getLong(quotaIdx).toInt())
                            val periodCountValue = stmt.getLong(periodIdx).toInt()
                            val generationCount = stmt.getLong(generationIdx).toInt()
                            val nextScheduleTimeOverrideMillis = stmt.getLong(nextRunIdx)
                            val nextScheduleTimeOverrideGeneration =
                                stmt.getLong(nextRunGenIdx).toInt()
                            val stopReasonValue = stmt.getLong(stopReasonIdx).toInt()
                            // trace_tag is nullable, so an SQL NULL yields a null string instead
                            // of a getText call.
                            val traceTagValue =
                                if (stmt.isNull(traceTagIdx)) null else stmt.getText(traceTagIdx)
                            // backoff_on_system_interruptions keeps three states: NULL stays null,
                            // 0 becomes false, and any non-zero value becomes true through the let
                            // on the next line.
                            val backoffSysInt =
                                if (stmt.isNull(backoffSysIdx)) null else Integer.valueOf(
                                    stmt.getLong(
                                        backoffSysIdx
                                    ).toInt()
                                )
                            val backoffOnSystemInterruptions = backoffSysInt?.let { it != 0 }
                            val requiredNetworkTypeValue =
                                ButtonComposables.toNetworkType(stmt.getLong(networkTypeIdx).toInt())
                            // The network request and content URI trigger columns are blobs
                            // converted by ButtonComposables helpers rather than read as plain
                            // values.
                            val requiredNetworkRequest =
                                ButtonComposables.toNetworkRequest(
                                    stmt.getBlob(
                                        networkRequestIdx
                                    )
                                )
                            val requiresCharging = stmt.getLong(nonMeteredIdx).toInt() != 0

                            val requiresDeviceIdle = stmt.getLong(idleIdx).toInt() != 0

                            val requiresBatteryNotLow = stmt.getLong(batteryNotLowIdx).toInt() != 0

                            val requiresStorageNotLow = stmt.getLong(storageNotLowIdx).toInt() != 0

                            val contentUpdateDelayMillis = stmt.getLong(triggerUpdateDelayIdx)

                            val contentMaxDelayMillis = stmt.getLong(countKindIdx)

                            val contentUriTriggers =
                                ButtonComposables.toContentUriTriggers(
                                    stmt.getBlob(
                                        triggerUrisIdx
                                    )
                                )

                            // The nine constraint columns are grouped into one WorkConstraints,
                            // which WorkRecord then receives as a single argument.
                            val constraints = WorkConstraints(
                                requiredNetworkRequest,
                                requiredNetworkTypeValue,
                                requiresCharging,
                                requiresDeviceIdle,
                                requiresBatteryNotLow,
                                requiresStorageNotLow,
                                contentUpdateDelayMillis,
                                contentMaxDelayMillis,
                                contentUriTriggers
                            )

                            // WorkRecord takes its arguments by position, so this order must match
                            // its parameter list. Swapping two of the Long delays would still
                            // compile and would silently mix them up.
                            val workSpec = WorkRecord(
                                workSpecStringId,
                                workInfoState,
                                workerClassName,
                                inputMergerClassName,
                                inputData,
                                outputData,
                                initialDelayMillis,
                                periodicIntervalMillis,
                                flexIntervalMillis,
                                constraints,
                                currentRunnerAttemptCount,
                                backoffPolicyValue,
                                backoffDelayMillis,
                                lastEnqueueTimeMillis,
                                minimumRetentionMillis,
                                scheduledAtMillis,
                                isInForeground,
                                outOfQuotaPolicyValue,
                                periodCountValue,
                                generationCount,
                                nextScheduleTimeOverrideMillis,
                                nextScheduleTimeOverrideGeneration,
                                stopReasonValue,
                                traceTagValue,
                                backoffOnSystemInterruptions
                            )

                            add(workSpec)
                        }
                        // This Unit is only the try expression's value and is discarded, because
                        // buildList returns the list it built.
                        Unit
                    } finally {
                        stmt.close()
                    }
                }

            }
            // Draws a ring that sits just inside the scope's bounds.
            1 -> {
                val scope = arg as DrawingScope
                // The radius is half the shorter side minus 0.8 dp, which is half of the 1.6 dp
                // stroke, so with a stroke centred on the circle the outer edge meets the shorter
                // side. Example at 2 px per dp on a 100 by 60 px scope: the radius is 30 - 1.6 =
                // 28.4 px, the stroke is 3.2 px, and the outer edge lands at 28.4 + 1.6 = 30 px.
                val bgRadius = PackedSize.minDimension(scope.currentSize()) / 2 - scope.dpToPx(0.8f)
                val ringWidth = scope.dpToPx(1.6f)
                val ringStroke = StrokeStyle(ringWidth, 0.0f, 0, 0, null, 30)
                DrawingScope.drawCircleDefaults(scope, value, bgRadius, 0L, ringStroke, 0, 108)
                Unit
            }
            // Draws a horizontal line along the bottom edge, from the bottom-left corner (0,
            // height) to the bottom-right corner (width, height).
            2 -> {
                val scope = arg as DrawingScope
                val start = PointPacker.pack(0.0f, PackedSize.height(scope.currentSize()))
                val end = PointPacker.pack(PackedSize.width(scope.currentSize()), PackedSize.height(scope.currentSize()))
                // The line is half a dp thick, so at 3 px per dp it is 1.5 px. Because the line
                // runs on the edge itself, about half of that thickness falls outside the bounds.
                val lineWidth = scope.dpToPx(1f) / 2
                DrawingScope.drawLineDefaults(scope, value, start, end, lineWidth, 0, 0, 496)
                Unit
            }

            // Draws a vertical line along the right edge, from the top-right corner (width, 0)
            // down to the bottom-right corner (width, height), with the same half-dp width as kind
            // 2.
            3 -> {
                val scope = arg as DrawingScope
                val start = PointPacker.pack(PackedSize.width(scope.currentSize()), 0.0f)
                val end = PointPacker.pack(PackedSize.width(scope.currentSize()), PackedSize.height(scope.currentSize()))
                val lineWidth = scope.dpToPx(1f) / 2
                DrawingScope.drawLineDefaults(scope, value, start, end, lineWidth, 0, 0, 496)
                Unit
            }

            4 -> {
                val scope = arg as DrawingScope
                // Line drawn just below the bottom edge
                val bottom = PackedSize.height(scope.currentSize())
                // gap is in dp and goes through dpToPx at each use, so the offset scales with
                // density. At 2 px per dp on a 200 px tall scope, the line runs at y = 212.
                val gap = 6f
                val start = PointPacker.pack(0.0f, scope.dpToPx(gap) + bottom)
                val width = PackedSize.width(scope.currentSize())
                // bottom and height are read from the same size, so both ends share one y and the
                // line stays horizontal.
                val height = PackedSize.height(scope.currentSize())
                val end = PointPacker.pack(width, scope.dpToPx(gap) + height)
                // The line is 0.5 dp thick, the same as the edge lines of kinds 2 and 3, but here
                // it is taken straight from dpToPx(0.5f) instead of halving 1 dp.
                val lineWidth = scope.dpToPx(0.5f)
                DrawingScope.drawLineDefaults(scope, value, start, end, lineWidth, 0, 0, 496)
                Unit
            }

            // Draws a dashed ring plus a cross at its centre, both with the same stroke width.
            5 -> {
                val scope = arg as DrawingScope
                val ringWidth = scope.dpToPx(1.4f)
                val minSide = PackedSize.minDimension(scope.currentSize())
                val half = 2f
                val dashLength = 3f
                // Dashes and gaps are each 3 dp long, and the pattern starts at phase 0. The
                // platform DashPathEffect is wrapped in PlatformPathEffect so the StrokeStyle can
                // carry it.
                val intervals = floatArrayOf(scope.dpToPx(dashLength), scope.dpToPx(dashLength))
                val effect = DashPathEffect(intervals, 0.0f)
                val dashEffect = PlatformPathEffect(effect)
                val style = StrokeStyle(ringWidth, 0.0f, 0, 0, dashEffect, 14)
                val color = value
                // The radius subtracts half the 1.4 dp stroke from half the shorter side, so the
                // ring's outer edge touches the bounds. With minSide 100 px at 2 px per dp, that
                // gives 50 - 1.4 = 48.6 px.
                DrawingScope.drawCircleDefaults(scope, color, minSide / half - ringWidth / half, 0L, style, 0, 108)
                // Cross through the center
                val center = scope.centerPoint()
                // Each arm reaches 22 percent of the shorter side from the centre, so the cross
                // spans 44 percent in each direction. On a 100 px square centred at 50, the arms
                // run from 28 to 72 px.
                val arm = PackedSize.minDimension(scope.currentSize()) * 0.22f
                // The first line holds y at the centre and moves x by arm on each side. The second
                // call holds x and moves y, which makes the vertical stroke of the cross.
                DrawingScope.drawLineDefaults(scope, color, PointPacker.pack(PackedOffset.x(center) - arm, PackedOffset.y(center)),
                        PointPacker.pack(PackedOffset.x(center) + arm, PackedOffset.y(center)), ringWidth, 1, 0, 480)
                DrawingScope.drawLineDefaults(scope, color, PointPacker.pack(PackedOffset.x(center), PackedOffset.y(center) - arm),
                        PointPacker.pack(PackedOffset.x(center), PackedOffset.y(center) + arm), ringWidth, 1, 0, 480)
                Unit
            }

            else -> {
                val scope = arg as DrawingScope
                // Rounded background reaching far below the bounds
                val rectSize = FormComposables.packSize(PackedSize.width(scope.currentSize()), PackedSize.height(scope.currentSize()) + 3000.0f)
                // Both axes use the same 28 dp radius, giving circular corners. The bottom corners
                // fall 3000 px below the scope, so only the top corners lie within its height.
                val corner = scope.dpToPx(28f)
                val cornerRadius = CornerRadii.pack(corner, corner)
                DrawingScope.drawRoundRectDefaults(scope, value, 0L, rectSize, cornerRadius, null, 242)
                Unit
            }
        }
    }
}
