/*
 * Supplies content for a URL in one of two forms, chosen by the constructor that built it. Variant
 * 0 passes the URL to AgendaItemComposables.renderLinkedText with a cached ContextCallback(12,
 * context). Variant 1 passes the URL to q3_2.b in body style and the accent colour. Its modifier
 * is built around a cached ContextTextAction(1, context, url) and label resource 2131820990.
 */
package app.calendar.ui3;

import Q.q3_2;

import android.content.Context;

import app.calendar.actions.ContextCallback;
import app.calendar.theme.AppTheme;
import app.calendar.theme.AppTypography;

public final class LinkContent implements c4.e_2 {
    public final int variant;
    public final Context context;
    public final String url;

    /**
     * The two constructors differ only in parameter order. (Context, String) gives variant 1 and
     * (String, Context) gives variant 0, so swapping arguments at a call site switches the output.
     */
    public LinkContent(Context context, String url) {
        variant = 1;
        this.context = context;
        this.url = url;
    }

    public LinkContent(String url, Context context) {
        variant = 0;
        this.url = url;
        this.context = context;
    }

    @Override
    public final Object j(Object composerArg, Object changed) {
        switch (variant) {
            case 0:
                {
                    T.p_2 composer = (T.p_2) composerArg;
                    if ((((Number) changed).intValue() & 3) == 2 && composer.C()) {
                        composer.P();
                    } else {
                        composer.W(5004770);
                        Context context = this.context;
                        // Only context is checked because the callback captures context alone; url
                        // goes straight to renderLinkedText on each run.
                        boolean changedContext = composer.h(context);
                        Object remembered = composer.K();
                        if (changedContext || remembered == T.l_2.a) {
                            remembered = new ContextCallback(12, context);
                            composer.i0(remembered);
                        }
                        c4.c_2 callback = (c4.c_2) remembered;
                        composer.r(false);
                        AgendaItemComposables.renderLinkedText(this.url, callback, composer, 0);
                    }
                    return N3.k_2.a;
                }
            default:
                {
                    T.p_2 composer = (T.p_2) composerArg;
                    if ((((Number) changed).intValue() & 3) == 2 && composer.C()) {
                        composer.P();
                    } else {
                        I0.F_2 style = AppTypography.body;
                        long color = AppTheme.colors(composer).accent;
                        f0.l_2 modifier = f0.l_2.a;
                        String label = a.a_2.c0(2131820990, composer);
                        G0.h_2 role = new G0.h_2(0);
                        composer.W(-1633490746);
                        Context context = this.context;
                        boolean changedContext = composer.h(context);
                        String url = this.url;
                        // Both context and url are checked because ContextTextAction captures
                        // both, so a different url rebuilds the action.
                        boolean invalid = changedContext | composer.f(url);
                        Object remembered = composer.K();
                        if (invalid || remembered == T.l_2.a) {
                            remembered = new ContextTextAction(1, context, url);
                            composer.i0(remembered);
                        }
                        c4.a_2 action = (c4.a_2) remembered;
                        composer.r(false);
                        q3_2.b(url,
                                androidx.compose.foundation.layout.a_2.l(androidx.compose.foundation.a_2.d(modifier,
                                false, label, role, action, 1), 0.0F, 2, 1), color, 0L, null, null, null, 0L, null,
                                null, 0L, 0, false, 0, 0, null, style, composer, 0, 1572864, 65528);
                    }
                    return N3.k_2.a;
                }
        }
    }
}
