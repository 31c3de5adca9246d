package app.calendar.ui3;

import java.util.Comparator;

/**
 * Orders N3.e_2 elements by passing their h fields, read as Strings, to a.a_2.k. Any other element
 * type, or a non-String h, throws ClassCastException.
 */
public final class SecondValueComparator implements Comparator {
    @Override
    public final int compare(Object left, Object right) {
        return a.a_2.k((String) ((N3.e_2) left).h, (String) ((N3.e_2) right).h);
    }
}
