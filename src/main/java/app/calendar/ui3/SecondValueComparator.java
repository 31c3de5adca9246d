/*
 * Orders Kotlin Pairs by their second values as Strings through compareValues, which puts null
 * before any string.
 */
package app.calendar.ui3;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class SecondValueComparator implements Comparator {
    @Override
    public final int compare(Object left, Object right) {
        return ComparisonsKt.compareValues((String) ((Pair) left).getSecond(), (String) ((Pair) right).getSecond());
    }
}
