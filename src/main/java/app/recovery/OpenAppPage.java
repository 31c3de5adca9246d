/*
 * Opens an outside screen when invoked. Mode 0 shows a store listing: it builds a VIEW intent for
 * each of two links, the market scheme first and the web link second, and starts them in that
 * order. Mode 0 does nothing when the context is not a MainActivity. Any other mode opens the
 * system notification settings for this app's package.
 */
package app.recovery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import me.galvoza.calendar.MainActivity;

public final class OpenAppPage implements Function0<Object> {
    public final int mode;
    public final Context context;

    public OpenAppPage(Context context, int value) {
        mode = value;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                Context context = this.context;
                Context target = null;
                // Only a MainActivity context is used. For any other context, mode 0 returns Unit
                // without starting anything.
                if (context instanceof MainActivity) {
                    target = (MainActivity) context;
                }
                Unit intent = Unit.INSTANCE;
                if (target != null) {
                    String[] uri = {"market://details?id=com.example.webapp", "https://play.google.com/store/apps/details?id=com.example.webapp"};
                    Iterable<String> uris = CollectionsKt.listOf(uri);
                    // collectionSizeOrDefault returns the size of a collection, 2 here, and falls
                    // back to 10 only for non-collections. It sets nothing more than the initial
                    // capacity.
                    ArrayList<Intent> intents = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(uris, 10));
                    for (String it : uris) {
                        // Each intent carries FLAG_ACTIVITY_NEW_TASK, so the target screen opens
                        // in its own task.
                        intents.add(new Intent("android.intent.action.VIEW", Uri.parse(it)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                    // Stops at the first store link that opens.
                    Iterator<Intent> iterator = intents.iterator();
                    while (iterator.hasNext()) {
                        Intent item = iterator.next();
                        Object result;
                        Intent intentLocal = item;
                        try {
                            target.startActivity(intentLocal);
                            result = intent;
                        } catch (Throwable t) {
                            result = ResultKt.createFailure(t);
                        }
                        if (!(result instanceof Result.Failure)) break;
                    }
                }
                return intent;
            }
            default: {
                Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                Context context = this.context;
                // The package extra names this app as the one whose settings are shown. Unlike
                // mode 0, this branch catches nothing, so a failure from startActivity reaches the
                // caller.
                context.startActivity(intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName()));
                return Unit.INSTANCE;
            }
        }
    }
}
