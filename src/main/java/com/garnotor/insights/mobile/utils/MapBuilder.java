/*
 * Builds maps fluently, from single key/value calls or from two-element Object[] pairs; the static
 * build methods wrap the same logic.
 */
package com.garnotor.insights.mobile.utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder<T, K> {

    /**
     * Keeps insertion order; toMap returns this live map, so later puts on the builder show up in
     * it.
     */
    private Map<T, K> map = new LinkedHashMap<T, K>();

    public Map<T, K> toMap() {
        return map;
    }

    public MapBuilder<T, K> put(T key, K value) {
        map.put(key, value);
        return this;
    }


    /**
     * Null pairs are skipped and a pair whose length isn't two throws IllegalStateException. The
     * casts are unchecked, so a value of the wrong type fails only when it is later used.
     */
    public MapBuilder<T, K> put(Object[]...kvs) {

        for(Object[] kv : kvs) {
            if(kv == null) {
                continue;
            }
            if(kv.length != 2) {
                throw new IllegalStateException("Invalid pair found: " + Arrays.deepToString(kv));
            }

            map.put((T)kv[0], (K)kv[1]);
        }

        return this;
    }

    @Override
    public String toString() {
        return map.toString();
    }

    public static <T, K> Map<T, K> build(T key, K value ) {
        // Java picks this overload over the varargs one for exactly two arrays, which are then
        // two key/value pairs.
        if (key instanceof Object[] && value instanceof Object[]) {
            return build(new Object[][] {(Object[]) key, (Object[]) value});
        }
        // A single plain pair gives a HashMap rather than the ordered map the builder uses.
        Map<T, K> map = new HashMap<T, K>();
        map.put(key, value);
        return map;
    }

    public static <T, K> Map<T, K> build(Object[]...kvs ) {
        return new MapBuilder<T, K>()
                .put(kvs)
                .toMap();

    }
}
