package me.galvoza.calendar;

import kotlin.Result.Failure;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.time.ZoneId;
import java.util.TimeZone;

import me.galvoza.calendar.data.AppSettings;

import kotlin.ResultKt;

import app.calendar.sync.TimeZoneReceiver;

public final class App extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        // The build does not merge the work library's manifest, whose startup provider would do this.
        if (!androidx.work.WorkManager.isInitialized()) androidx.work.WorkManager.initialize(this, new androidx.work.Configuration.Builder().build());
        var settings = new AppSettings(this, 0);
        var id = settings.getHomeZone();
        // An unparsable zone id leaves the default null, which restores the system zone.
        TimeZone defaultTz = null;
        if (id != null) {
            Object parsed;
            try {
                parsed = ZoneId.of(id);
            } catch (Throwable e) {
                parsed = ResultKt.createFailure(e);
            }
            // Only ids that ZoneId accepts reach TimeZone.getTimeZone, which would otherwise
            // quietly return GMT for an unknown id.
            if (!(parsed instanceof Failure)) defaultTz = TimeZone.getTimeZone(id);
        }
        TimeZone.setDefault(defaultTz);
        var receiver = new TimeZoneReceiver();
        var filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
        // Both branches register the same receiver, filter and flags; only the helper differs by
        // SDK level, so keep the two calls in step.
        if (Build.VERSION.SDK_INT >= 33) {
            ContextCompat.registerReceiver(
                this,
                receiver,
                filter,
                null,
                null,
                4
            );
        } else {
            ContextCompat.registerReceiver(
                this,
                receiver,
                filter,
                null,
                null,
                4
            );
        }
    }
}
