/*
 * Measures lazy items on demand and memoizes the results per index, while forwarding every density
 * and layout call unchanged to the wrapped y0.W_2. getPlaceables takes the key and content type
 * from the item provider and gets content from the LazyItemFactory. It passes that content through
 * density.q, measures each returned measurable with the given constraints, and stores the list
 * under the index. Because of the forwarding methods, this object can be used wherever the density
 * scope is expected.
 */
package app.lazy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Provides cached access to measured placeable lists for lazy items. */
public final class PlaceableCache implements y0.F_2 {
    public final HashMap cache;
    public final ItemKeyProvider itemProvider;
    public final y0.W_2 density;
    public final LazyItemFactory state;

    public PlaceableCache(LazyItemFactory state, y0.W_2 density) {
        this.state = state;
        this.density = density;
        // The item provider is captured once here and is used for every later lookup.
        this.itemProvider = (ItemKeyProvider) state.itemProvider.a();
        this.cache = new HashMap();
    }

    public final List getPlaceables(long constraints, int index) {
        HashMap map = this.cache;
        Object obj = map.get(Integer.valueOf(index));
        // The cache key is the index alone, not the constraints, so a later call for the same
        // index with other constraints returns the list measured the first time.
        if (obj == null) {
            ItemKeyProvider itemProvider = this.itemProvider;
            Object keyAt = itemProvider.getKey(index);
            Object typeAt = itemProvider.getContentType(index);
            c4.e_2 content = state.getContent(keyAt, index, typeAt);
            List measurables = density.q(keyAt, content);
            int size = measurables.size();
            ArrayList arrayList = new ArrayList(size);
            for (int i = 0; i < size; i++) {
                // Every measurable is measured with the same constraints, and the resulting
                // placeables keep the order in which density.q returned the measurables.
                arrayList.add(((y0.C_2) measurables.get(i)).b(constraints));
            }
            map.put(Integer.valueOf(index), arrayList);
            obj = arrayList;
        }
        return (List) obj;
    }

    @Override
    public final boolean G() {
        return this.density.G();
    }

    @Override
    public final long I(long j) {
        return this.density.I(j);
    }

    @Override
    public final long J(float f) {
        return this.density.J(f);
    }

    @Override
    public final long M(long j) {
        return this.density.M(j);
    }

    @Override
    public final float Q(float f) {
        return this.density.Q(f);
    }

    @Override

    public final float R(long j) {
        return this.density.R(j);
    }

    @Override

    public final float a() {
        return this.density.a();
    }

    @Override

    public final long c0(float f) {
        return this.density.c0(f);
    }

    @Override

    public final U0.l_2 getLayoutDirection() {
        return this.density.getLayoutDirection();
    }

    @Override

    public final y0.E_2 k0(int i, int i2, Map map, c4.c_2 function1) {
        return this.density.k0(i, i2, map, function1);
    }

    @Override

    public final float m0(int i) {
        return this.density.m0(i);
    }

    @Override

    public final int n(float f) {
        return this.density.n(f);
    }

    @Override

    public final float n0(long j) {
        return this.density.n0(j);
    }

    @Override

    public final float q0(float f) {
        return this.density.q0(f);
    }

    @Override

    public final float u() {
        return this.density.u();
    }
}
