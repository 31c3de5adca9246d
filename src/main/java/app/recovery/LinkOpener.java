package app.recovery;

import androidx.compose.ui.text.AnnotatedString;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * Picks one "link" entry for a given Integer offset and passes its value to $onResult. Both label
 * values take the same path, so label does not change the result.
 */
public final class LinkOpener implements Function1 {
    public final int label;
    public final AnnotatedString $linkRequester;
    public final Function1 $onResult;

    public LinkOpener(AnnotatedString linkRequester, Function1 onResult, int label) {
        this.label = label;
        this.$linkRequester = linkRequester;
        this.$onResult = onResult;
    }

    // Hands the first "link" entry found at the given offset to the callback, if there is one.
    @Override
    public final Object invoke(Object offset) {
        // offset must be an Integer or the cast throws. The query range is from offset to offset,
        // so only entries at that exact offset are found.
        int intValue = (Integer) offset;
        if (this.label != 0) {
            AnnotatedString.Range found = (AnnotatedString.Range) CollectionsKt.firstOrNull(this.$linkRequester.getStringAnnotations("link", intValue, intValue));
            // When firstOrNull yields null, the callback is skipped and Unit is still returned.
            if (found != null) {
                this.$onResult.invoke(found.getItem());
            }
            return Unit.INSTANCE;
        }
        AnnotatedString.Range first = (AnnotatedString.Range) CollectionsKt.firstOrNull(this.$linkRequester.getStringAnnotations("link", intValue, intValue));
        if (first != null) {
            this.$onResult.invoke(first.getItem());
        }
        return Unit.INSTANCE;
    }
}
