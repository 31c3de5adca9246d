/*
 * Acts as a one-argument function whose branch is fixed by kind. Kind 0 runs a capped workspec
 * query on a storage connection and returns the rows as WorkRecord objects. Kind 1 tests an Int
 * for divisibility by value, and any other kind sets a semantics label to value as text. In the
 * query branch, value is bound as a capacity and the database itself works out how many
 * unscheduled rows to return. Each row is decoded field by field into WorkConstraints and
 * WorkRecord before the statement is closed in finally.
 */
package app.work.db2

import accessibility.SemanticsHelpers
import accessibility.SemanticsReceiver
import app.ui.buttons.ButtonComposables
import app.ui.common.CalendarWidgets
import storage.StorageConnection
import support.AuthenticatorSupport
import work.WorkConstraints

/**
 * value serves as a capacity in kind 0, a divisor in kind 1 and the label number otherwise.
 */
class WorkSpecQueryAction(
    val value: Int,
    val kind: Int
): Function1<Any, Any> {
    
    override fun invoke(arg: Any): Any {
        return when (kind) {
            0 -> {
                val db = arg as StorageConnection
                val limit = value
                buildList {
                    // Rows must have state 0 and schedule_requested_at -1, and they come back
                    // oldest enqueue first. The LIMIT is value minus the count of rows that have a
                    // schedule_requested_at other than -1, an empty content_uri_triggers and a
                    // state outside 2, 3 and 5, floored at 0 by MAX. Example: value 20 with 15
                    // such rows returns at most 5 rows, and with 25 such rows the limit is 0 and
                    // the list is empty.
                    val sql = "SELECT * FROM workspec WHERE state=0 AND schedule_requested_at=-1 ORDER BY last_enqueue_time LIMIT (SELECT MAX(?-COUNT(*), 0) FROM workspec WHERE schedule_requested_at<>-1 AND LENGTH(content_uri_triggers)=0 AND state NOT IN (2, 3, 5))"
                    val stmt = db.prepare(sql)
                    try {
                        // The only placeholder is the ? inside the LIMIT subquery, so value caps
                        // the row count and never filters rows itself.
                        stmt.bindLong(1, limit.toLong())
                        // Each column index is resolved once by name before stepping, so the row
                        // reads below go by index.
                        val idIdx = CalendarWidgets.requireColumnIndex(stmt, "id")
                        val stateIdx = CalendarWidgets.requireColumnIndex(stmt, "state")
                        val classIdx = CalendarWidgets.requireColumnIndex(stmt, "worker_class_name")
                        val mergerIdx = CalendarWidgets.requireColumnIndex(stmt, "input_merger_class_name")
                        val inputIdx = CalendarWidgets.requireColumnIndex(stmt, "input")
                        val outputIdx = CalendarWidgets.requireColumnIndex(stmt, "output")
                        val initDelayIdx = CalendarWidgets.requireColumnIndex(stmt, "initial_delay")
                        val intervalIdx = CalendarWidgets.requireColumnIndex(stmt, "interval_duration")
                        val flexIdx = CalendarWidgets.requireColumnIndex(stmt, "flex_duration")
                        val retryIdx = CalendarWidgets.requireColumnIndex(stmt, "run_attempt_count")
                        val backoffIdx = CalendarWidgets.requireColumnIndex(stmt, "backoff_policy")
                        val backoffDelayIdx = CalendarWidgets.requireColumnIndex(stmt, "backoff_delay_duration")
                        val enqueueIdx = CalendarWidgets.requireColumnIndex(stmt, "last_enqueue_time")
                        val retentionIdx = CalendarWidgets.requireColumnIndex(stmt, "minimum_retention_duration")
                        val scheduleAtIdx = CalendarWidgets.requireColumnIndex(stmt, "schedule_requested_at")
                        val foregroundIdx = CalendarWidgets.requireColumnIndex(stmt, "run_in_foreground")
                        val quotaIdx = CalendarWidgets.requireColumnIndex(stmt, "out_of_quota_policy")
                        val periodIdx = CalendarWidgets.requireColumnIndex(stmt, "period_count")
                        val generationIdx = CalendarWidgets.requireColumnIndex(stmt, "generation")
                        val nextRunIdx = CalendarWidgets.requireColumnIndex(stmt, "next_schedule_time_override")
                        val nextRunGenIdx = CalendarWidgets.requireColumnIndex(stmt, "next_schedule_time_override_generation")
                        val stopReasonIdx = CalendarWidgets.requireColumnIndex(stmt, "stop_reason")
                        val traceTagIdx = CalendarWidgets.requireColumnIndex(stmt, "trace_tag")
                        val backoffSysIdx = CalendarWidgets.requireColumnIndex(stmt, "backoff_on_system_interruptions")
                        val networkTypeIdx = CalendarWidgets.requireColumnIndex(stmt, "required_network_type")
                        val networkRequestIdx = CalendarWidgets.requireColumnIndex(stmt, "required_network_request")
                        // nonMeteredIdx holds the requires_charging column and feeds
                        // requiresCharging.
                        val nonMeteredIdx = CalendarWidgets.requireColumnIndex(stmt, "requires_charging")
                        val idleIdx = CalendarWidgets.requireColumnIndex(stmt, "requires_device_idle")
                        val batteryNotLowIdx = CalendarWidgets.requireColumnIndex(stmt, "requires_battery_not_low")
                        val storageNotLowIdx = CalendarWidgets.requireColumnIndex(stmt, "requires_storage_not_low")
                        val triggerUpdateDelayIdx = CalendarWidgets.requireColumnIndex(stmt, "trigger_content_update_delay")
                    
                        // countKindIdx holds trigger_max_content_delay and feeds
                        // contentMaxDelayMillis.
                        val countKindIdx = CalendarWidgets.requireColumnIndex(stmt, "trigger_max_content_delay")
                        
                        val triggerUrisIdx = CalendarWidgets.requireColumnIndex(stmt, "content_uri_triggers")
                        
                        // Rows are added in query order, so the list keeps the oldest-first order
                        // from ORDER BY.
                        while (stmt.step()) {
                        
                            val workSpecStringId = stmt.getText(idIdx)
                            val workInfoState = ButtonComposables.toWorkState(stmt.getLong(stateIdx).toInt())
                            val workerClassName = stmt.getText(classIdx)
                            val inputMergerClassName = stmt.getText(mergerIdx)
                            val inputData = AuthenticatorSupport.dataFromBytes(stmt.getBlob(inputIdx))
                            val outputData = AuthenticatorSupport.dataFromBytes(stmt.getBlob(outputIdx))
                            val initialDelayMillis = stmt.getLong(initDelayIdx)
                            val periodicIntervalMillis = stmt.getLong(intervalIdx)
                            val flexIntervalMillis = stmt.getLong(flexIdx)
                            val currentRunnerAttemptCount = stmt.getLong(retryIdx).toInt()
                            val backoffPolicyValue = ButtonComposables.toBackoffPolicy(stmt.getLong(backoffIdx).toInt())
                            val backoffDelayMillis = stmt.getLong(backoffDelayIdx)
                            val lastEnqueueTimeMillis = stmt.getLong(enqueueIdx)
                            val minimumRetentionMillis = stmt.getLong(retentionIdx)
                            val scheduledAtMillis = stmt.getLong(scheduleAtIdx)
                            // Integer flag columns become true for any non-zero value and false
                            // for 0.
                            val isInForeground = stmt.getLong(foregroundIdx).toInt() != 0
                            val outOfQuotaPolicyValue = ButtonComposables.toQuotaPolicy(stmt.getLong(quotaIdx).toInt())
                            val periodCountValue = stmt.getLong(periodIdx).toInt()
                            val generationCount = stmt.getLong(generationIdx).toInt()
                            val nextScheduleTimeOverrideMillis = stmt.getLong(nextRunIdx)
                            val nextScheduleTimeOverrideGeneration = stmt.getLong(nextRunGenIdx).toInt()
                            val stopReasonValue = stmt.getLong(stopReasonIdx).toInt()
                            // Only trace_tag and backoff_on_system_interruptions are checked for
                            // NULL. The latter stays null on NULL and otherwise maps 0 to false
                            // and non-zero to true.
                            val traceTagValue = if (stmt.isNull(traceTagIdx)) null else stmt.getText(traceTagIdx)
                            val backoffSysInt = if (stmt.isNull(backoffSysIdx)) null else Integer.valueOf(stmt.getLong(backoffSysIdx).toInt())
                            val backoffOnSystemInterruptions = backoffSysInt?.let { it != 0 }
                            val requiredNetworkTypeValue = ButtonComposables.toNetworkType(stmt.getLong(networkTypeIdx).toInt())
                            val requiredNetworkRequest = ButtonComposables.toNetworkRequest(stmt.getBlob(networkRequestIdx))
                            val requiresCharging = stmt.getLong(nonMeteredIdx).toInt() != 0
                        
                            val requiresDeviceIdle = stmt.getLong(idleIdx).toInt() != 0
                        
                            val requiresBatteryNotLow = stmt.getLong(batteryNotLowIdx).toInt() != 0
                        
                            val requiresStorageNotLow = stmt.getLong(storageNotLowIdx).toInt() != 0
                        
                            val contentUpdateDelayMillis = stmt.getLong(triggerUpdateDelayIdx)
                        
                            val contentMaxDelayMillis = stmt.getLong(countKindIdx)
                        
                            val contentUriTriggers = ButtonComposables.toContentUriTriggers(stmt.getBlob(triggerUrisIdx))
                        
                            val constraints = WorkConstraints(requiredNetworkRequest, requiredNetworkTypeValue, requiresCharging, requiresDeviceIdle, requiresBatteryNotLow, requiresStorageNotLow, contentUpdateDelayMillis, contentMaxDelayMillis, contentUriTriggers)
                        
                            // WorkRecord's arguments are positional, so their order must follow
                            // its parameter list. Two Long delays in the wrong slots would still
                            // compile.
                            val workSpec = WorkRecord(workSpecStringId, workInfoState, workerClassName, inputMergerClassName, inputData, outputData, initialDelayMillis, periodicIntervalMillis, flexIntervalMillis, constraints, currentRunnerAttemptCount, backoffPolicyValue, backoffDelayMillis, lastEnqueueTimeMillis, minimumRetentionMillis, scheduledAtMillis, isInForeground, outOfQuotaPolicyValue, periodCountValue, generationCount, nextScheduleTimeOverrideMillis, nextScheduleTimeOverrideGeneration, stopReasonValue, traceTagValue, backoffOnSystemInterruptions)
                        
                            add(workSpec)
                        }
                        // The try's Unit is discarded because buildList returns the collected
                        // list. finally closes the statement even if a read throws.
                        Unit
                    } finally {
                        stmt.close()
                    }
                }
            }
            // Returns true when arg is a multiple of value, including 0 and negatives, so -6 with
            // value 3 gives true. A value of 0 makes the remainder throw ArithmeticException.
            1 -> {
                (arg as Int) % value == 0
            }
            else -> {
                // Sets the receiver's label to value written in decimal, so 7 becomes "7".
                SemanticsHelpers.setLabel(arg as SemanticsReceiver, value.toString())
                Unit
            }
        }
    }
}
