/*
 * Schedules the next widget tick as an alarm. It loads the stored widget events and collects every
 * start and end time more than one second in the future. It picks the earliest such time, capped
 * at the start of tomorrow, and sets an inexact alarm window that broadcasts to WidgetTick. The
 * work never suspends, so invoke builds a fresh instance through create and runs invokeSuspend
 * directly, returning Unit.
 */
package app.calendar.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Iterator;

import me.galvoza.calendar.widgets.WidgetEvent;
import me.galvoza.calendar.widgets.WidgetTick;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class TickAlarmScheduler extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;

    public TickAlarmScheduler(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    /**
     * Each invoke builds a new instance bound to the given continuation and runs the body right
     * away. No state from an earlier run carries over.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        TickAlarmScheduler scheduler = (TickAlarmScheduler) create(coroutineScope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        scheduler.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new TickAlarmScheduler(context, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumption value is a failure before any scheduling work starts.
        ResultKt.throwOnFailure(obj);
        WidgetStore repository = WidgetStore.INSTANCE;
        long currentTimeMillis = System.currentTimeMillis();
        // Uses midnight at the start of tomorrow in the device's time zone. This is the latest a
        // tick is ever set.
        long epochMilli = LocalDate.now().plusDays(1L).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        Context context = this.context;
        Iterable loadWidgets = WidgetStore.loadWidgets(context);
        // A null load is treated as no events, so only the midnight fallback remains.
        Iterable iterable = loadWidgets == null ? CollectionsKt.emptyList() : loadWidgets;
        ArrayList arrayList = new ArrayList();
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            WidgetEvent widgetEvent = (WidgetEvent) it.next();
            // Both ends of every event count, so the widget refreshes when an event starts and
            // again when it ends.
            CollectionsKt.addAll(arrayList, CollectionsKt.listOf(widgetEvent.getStartTime(), widgetEvent.getEndTime()));
        }
        ArrayList arrayList2 = new ArrayList();
        for (Object obj2 : arrayList) {
            // Drops times within one second of now or in the past. For example, with now at 10,000
            // ms, a time of 10,800 is dropped and 12,000 is kept.
            if (((Number) obj2).longValue() > currentTimeMillis + 1000) {
                arrayList2.add(obj2);
            }
        }
        // Next tick at the nearest upcoming event time, but no later than the start of tomorrow
        Number number = (Long) CollectionsKt.minOrNull((Iterable<Long>) arrayList2);
        long min = number != null ? Math.min(number.longValue(), epochMilli) : epochMilli;
        Intent intent = new Intent(context, WidgetTick.class);
        // Uses request code 0 and the same explicit intent on every run, so each run targets the
        // same broadcast.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent, 201326592);
        Object systemService = context.getSystemService(AlarmManager.class);
        ((AlarmManager) systemService).setWindow(1, min + 500, 60000L, broadcast);
        return Unit.INSTANCE;
    }
}
