package app.recovery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;

import me.galvoza.calendar.MainActivity;
import me.galvoza.calendar.data.AnsweringApps;

/**
 * mode 0 opens the app's store page. Any other mode opens the system notification settings for
 * this package.
 */
public final class OpenAppPage implements c4.a_2 {
    public final int mode;
    public final Context context;

    public OpenAppPage(Context context, int value) {
        mode = value;
        this.context = context;
    }

    @Override
    public final Object a() {
        switch (mode) {
            case 0: {
                Context context = this.context;
                Context target = null;
                // Only a MainActivity context opens the store links. Any other context does
                // nothing and returns normally.
                if (context instanceof MainActivity) {
                    target = (MainActivity) context;
                }
                N3.k_2 intent = N3.k_2.a;
                if (target != null) {
                    AnsweringApps.INSTANCE.getClass();
                    String[] uri = {"market://details?id=com.example.webapp", "https://play.google.com/store/apps/details?id=com.example.webapp"};
                    Iterable uris = O3.q_2.N(uri);
                    // Each link becomes a VIEW intent with FLAG_ACTIVITY_NEW_TASK, kept in array
                    // order so the market link is tried before the web page.
                    ArrayList intents = new ArrayList(O3.r_2.S(uris));
                    for (Object item : uris) {
                        String it = (String) item;
                        intents.add(new Intent("android.intent.action.VIEW", Uri.parse(it)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                    // Stops at the first store link that opens.
                    Iterator iterator = intents.iterator();
                    while (iterator.hasNext()) {
                        Object item = iterator.next();
                        Object result;
                        Intent intentLocal = (Intent) item;
                        try {
                            target.startActivity(intentLocal);
                            result = intent;
                        } catch (Throwable t) {
                            // Exceptions from startActivity, such as ActivityNotFoundException
                            // when nothing handles the link, are caught and passed to failure
                            // instead of escaping.
                            result = WidgetComposables.failure(t);
                        }
                        if (!(result instanceof N3.f_2)) break;
                    }
                }
                return intent;
            }
            default: {
                // This branch has no context check, and an exception from startActivity propagates
                // to the caller.
                Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                Context context = this.context;
                context.startActivity(intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName()));
                return N3.k_2.a;
            }
        }
    }
}
