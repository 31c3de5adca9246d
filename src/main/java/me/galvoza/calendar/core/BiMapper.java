package me.galvoza.calendar.core;

import kotlin.jvm.functions.Function2;

import java.util.function.BiFunction;

public final class BiMapper implements BiFunction {
    public final int kind;
    public final Function2 function;

    public BiMapper(final Function2 function, final int kind) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final Object apply(final Object first, final Object second) {
        Function2 function = this.function;
        // Every kind, including unknown ones, ends in the same call with the same arguments; kind
        // only changes which holder instance is touched first.
        switch (kind) {
            case 0: {
                DayLayout layout = DayLayout.INSTANCE;
                return function.invoke(first, second);
            }
            case 1: {
                Insights insights = Insights.INSTANCE;
                return function.invoke(first, second);
            }
            default: {
                Insights insights = Insights.INSTANCE;
                return function.invoke(first, second);
            }
        }
    }
}
