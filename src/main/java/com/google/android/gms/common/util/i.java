/*
 * Builds lists, sets and maps from varargs, fixed argument groups or parallel key and value
 * arrays, returning either shared empty or singleton views, unmodifiable wrappers over freshly
 * filled containers, or plain mutable containers. The sizing factories c(int, boolean) and a(int,
 * boolean) pick Android's array-backed ArrayMap or ArraySet for small sizes and HashMap or HashSet
 * above a threshold (128 when mutable, 256 otherwise), while d(int, boolean) and b(int, boolean)
 * build insertion-ordered LinkedHashMap or LinkedHashSet at any size. Array-based map builders
 * first check the two arrays' lengths with a(K[], V[]), then fill the map in index order through
 * a(Map, K[], V[]). The class keeps no state, and its private constructor stops outside code from
 * creating instances.
 */
package com.google.android.gms.common.util;

import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.ArraySet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class i  {
    private i() {
    }

    @Deprecated
    private static <T> List<T> b(T... elements) {
        // Zero elements give the shared empty list and one gives a singleton list; for more, the
        // unmodifiable view wraps Arrays.asList, which is backed by the caller's array, so later
        // writes to that array show through the returned list.
        switch (elements.length) {
            case 0:
                return a();
            case 1:
                return a(elements[0]);
            default:
                return Collections.unmodifiableList(Arrays.asList(elements));
        }
    }

    private static <T> List<T> a(int size) {
        // A negative size makes the ArrayList constructor throw IllegalArgumentException.
        return new ArrayList(size);
    }

    @Deprecated
    private static <T> List<T> a() {
        return Collections.emptyList();
    }

    @Deprecated
    private static <T> List<T> a(T t) {
        return Collections.singletonList(t);
    }

    private static <T> List<T> b(T t) {
        // Math.max(1, 1) is 1, so this is a mutable ArrayList with capacity 1 holding only t.
        List list = a(Math.max(1, 1));
        list.add(t);
        return list;
    }

    private static <T> List<T> c(T t) {
        List list = a(Math.max(1, 1));
        list.add(t);
        return list;
    }

    private static <T> List<T> a(T t, T t2) {
        // Capacity is exactly 2; the list stays mutable and can grow past it.
        List list = a(Math.max(2, 2));
        list.add(t);
        list.add(t2);
        return list;
    }

    private static <T> List<T> b(T t, T t2) {
        List list = a(Math.max(2, 2));
        list.add(t);
        list.add(t2);
        return list;
    }

    private static <T> List<T> b() {
        return new ArrayList();
    }

    private static <T> List<T> b(int size) {
        // A zero size falls back to the default-capacity ArrayList instead of a zero-capacity one.
        if (size != 0) {
            return a(size);
        }
        return new ArrayList();
    }

    private static <T> List<T> a(int size, T... elements) {
        // Capacity is the larger of the requested size and the element count: size 10 with 3
        // elements gives capacity 10 holding 3 items, while size 2 with 3 elements gives max 3.
        int max = Math.max(size, elements.length);
        if (max == 0) {
            return new ArrayList();
        }
        if (elements.length == 0) {
            if (size == 0) {
                return new ArrayList();
            }
            return a(size);
        }
        if (elements.length == max) {
            // When the element count sets the capacity, the copying constructor sizes the list
            // exactly and detaches it from the caller's array.
            return new ArrayList(Arrays.asList(elements));
        }
        List list = a(max);
        list.addAll(Arrays.asList(elements));
        return list;
    }

    private static <T> List<T> c(T... elements) {
        // The result is a mutable copy, so changes to it never reach the caller's array and the
        // reverse holds too.
        if (elements.length != 0) {
            return new ArrayList(Arrays.asList(elements));
        }
        return new ArrayList();
    }

    private static <K, V> Map<K, V> b(K[] keys, V[] values) {
        // Unequal key and value array lengths throw before anything is built.
        a(keys, values);
        switch (keys.length) {
            case 0:
                return h();
            case 1:
                return j(keys[0], values[0]);
            default:
                // Keys are put in index order, so with keys {a, a, b} the map ends with two
                // entries and a maps to the second value; the non-mutable threshold applies,
                // giving an ArrayMap up to 256 keys.
                return Collections.unmodifiableMap(a(keys.length, false, keys, values));
        }
    }

    private static <K, V> Map<K, V> a(int size, K[] keys, V[] values) {
        a(keys, values);
        // Presizes to the larger of size and key count, for example size 200 with 3 keys gives a
        // HashMap(200, 0.75f) because 200 exceeds the mutable threshold of 128.
        int max = Math.max(size, keys.length);
        if (max == 0) {
            return i();
        }
        if (keys.length != 0) {
            return a(max, true, keys, values);
        }
        if (size == 0) {
            return i();
        }
        // Reached only with no keys and a positive size, giving an empty mutable map presized to
        // size.
        return c(size, true);
    }

    private static <K, V> Map<K, V> h() {
        // Shared immutable empty map; put on it throws UnsupportedOperationException.
        return Collections.emptyMap();
    }

    private static <K, V> Map<K, V> g() {
        return Collections.emptyMap();
    }

    private static <K, V> Map<K, V> j(K k, V v) {
        // Immutable one-entry map; unlike the array-based variants it accepts a null key.
        return Collections.singletonMap(k, v);
    }

    private static <K, V> Map<K, V> i(K k, V v) {
        return Collections.singletonMap(k, v);
    }

    private static <K, V> Map<K, V> l(K k, V v) {
        // Capacity 1 is below every threshold, so this is always a mutable ArrayMap holding one
        // entry.
        Map<K, V> newArrayMapOfSize = c(Math.max(1, 1), true);
        newArrayMapOfSize.put(k, v);
        return newArrayMapOfSize;
    }

    private static <K, V> Map<K, V> k(K k, V v) {
        Map<K, V> map = c(Math.max(1, 1), true);
        map.put(k, v);
        return map;
    }

    private static <K, V> Map<K, V> f(K k, V v, K k2, V v2) {
        // If k equals k2, the second put replaces the first and the map holds one entry mapped to
        // v2.
        Map<K, V> newArrayMapOfSize = c(Math.max(2, 2), true);
        newArrayMapOfSize.put(k, v);
        newArrayMapOfSize.put(k2, v2);
        return newArrayMapOfSize;
    }

    private static <K, V> Map<K, V> e(K k, V v, K k2, V v2) {
        Map<K, V> map = c(Math.max(2, 2), true);
        map.put(k, v);
        map.put(k2, v2);
        return map;
    }

    private static <K, V> Map<K, V> d(K k, V v, K k2, V v2, K k3, V v3) {
        // Three entries stay under the threshold, so the result is a mutable ArrayMap.
        Map<K, V> newArrayMapOfSize = c(Math.max(3, 3), true);
        newArrayMapOfSize.put(k, v);
        newArrayMapOfSize.put(k2, v2);
        newArrayMapOfSize.put(k3, v3);
        return newArrayMapOfSize;
    }

    private static <K, V> Map<K, V> c(K k, V v, K k2, V v2, K k3, V v3) {
        Map<K, V> map = c(Math.max(3, 3), true);
        map.put(k, v);
        map.put(k2, v2);
        map.put(k3, v3);
        return map;
    }

    private static <K, V> Map<K, V> d(K[] keys, V[] values) {
        // Lengths are checked before the empty case, so {} with {x} still throws.
        a(keys, values);
        if (keys.length == 0) {
            return i();
        }
        return a(keys.length, true, keys, values);
    }

    private static <K, V> Map<K, V> c(K[] keys, V[] values) {
        a(keys, values);
        // Same shape as b(K[], V[]), but more than one key gives an unmodifiable LinkedHashMap
        // that iterates in key-array order.
        switch (keys.length) {
            case 0:
                return h();
            case 1:
                return j(keys[0], values[0]);
            default:
                return Collections.unmodifiableMap(b(keys.length, false, keys, values));
        }
    }

    private static <K, V> Map<K, V> b(int size, K[] keys, V[] values) {
        a(keys, values);
        int max = Math.max(size, keys.length);
        if (max == 0) {
            return j();
        }
        if (keys.length != 0) {
            // Capacity comes from size rather than the max; the LinkedHashMap grows as entries are
            // added, so all keys are still stored.
            return b(size, true, keys, values);
        }
        if (max == 0) {
            return j();
        }
        return d(max, true);
    }

    private static <K, V> Map<K, V> n(K k, V v) {
        // Mutable insertion-ordered map with capacity 1 and load factor 0.75.
        Map<K, V> newLinkedMapOfSize = d(Math.max(1, 1), true);
        newLinkedMapOfSize.put(k, v);
        return newLinkedMapOfSize;
    }

    private static <K, V> Map<K, V> m(K k, V v) {
        Map<K, V> map = d(Math.max(1, 1), true);
        map.put(k, v);
        return map;
    }

    private static <K, V> Map<K, V> h(K k, V v, K k2, V v2) {
        // Entries iterate in argument order; an equal second key keeps its original position but
        // takes v2.
        Map<K, V> newLinkedMapOfSize = d(Math.max(2, 2), true);
        newLinkedMapOfSize.put(k, v);
        newLinkedMapOfSize.put(k2, v2);
        return newLinkedMapOfSize;
    }

    private static <K, V> Map<K, V> g(K k, V v, K k2, V v2) {
        Map<K, V> map = d(Math.max(2, 2), true);
        map.put(k, v);
        map.put(k2, v2);
        return map;
    }

    private static <K, V> Map<K, V> f(K k, V v, K k2, V v2, K k3, V v3) {
        Map<K, V> newLinkedMapOfSize = d(Math.max(3, 3), true);
        newLinkedMapOfSize.put(k, v);
        newLinkedMapOfSize.put(k2, v2);
        newLinkedMapOfSize.put(k3, v3);
        return newLinkedMapOfSize;
    }

    private static <K, V> Map<K, V> e(K k, V v, K k2, V v2, K k3, V v3) {
        Map<K, V> map = d(Math.max(3, 3), true);
        map.put(k, v);
        map.put(k2, v2);
        map.put(k3, v3);
        return map;
    }

    private static <K, V> Map<K, V> e(K[] keys, V[] values) {
        // Zero keys give a default LinkedHashMap; otherwise it is presized to the key count and
        // filled in index order.
        a(keys, values);
        if (keys.length == 0) {
            return j();
        }
        return b(keys.length, true, keys, values);
    }

    private static <K, V> Map<K, V> c(K k, V v, K k2, V v2) {
        // Two entries fall under the 256 threshold, so the unmodifiable view wraps an ArrayMap.
        Map newArrayMapOfSize = c(2, false);
        newArrayMapOfSize.put(k, v);
        newArrayMapOfSize.put(k2, v2);
        return Collections.unmodifiableMap(newArrayMapOfSize);
    }

    private static <K, V> Map<K, V> a(K k, V v, K k2, V v2, K k3, V v3) {
        Map newArrayMapOfSize = c(3, false);
        newArrayMapOfSize.put(k, v);
        newArrayMapOfSize.put(k2, v2);
        newArrayMapOfSize.put(k3, v3);
        return Collections.unmodifiableMap(newArrayMapOfSize);
    }

    private static <K, V> Map<K, V> d(K k, V v, K k2, V v2) {
        // Unmodifiable view over a LinkedHashMap with load factor 1.0, keeping argument order.
        Map newLinkedMapOfSize = d(2, false);
        newLinkedMapOfSize.put(k, v);
        newLinkedMapOfSize.put(k2, v2);
        return Collections.unmodifiableMap(newLinkedMapOfSize);
    }

    private static <K, V> Map<K, V> b(K k, V v, K k2, V v2, K k3, V v3) {
        Map newLinkedMapOfSize = d(3, false);
        newLinkedMapOfSize.put(k, v);
        newLinkedMapOfSize.put(k2, v2);
        newLinkedMapOfSize.put(k3, v3);
        return Collections.unmodifiableMap(newLinkedMapOfSize);
    }

    private static <K, V> Map<K, V> a(K k, V v, K k2, V v2, K k3, V v3, K k4, V v4) {
        // Four entries, still far below 256, so the wrapped map is an ArrayMap.
        Map newArrayMapOfSize = c(4, false);
        newArrayMapOfSize.put(k, v);
        newArrayMapOfSize.put(k2, v2);
        newArrayMapOfSize.put(k3, v3);
        newArrayMapOfSize.put(k4, v4);
        return Collections.unmodifiableMap(newArrayMapOfSize);
    }

    private static <K, V> Map<K, V> b(K k, V v, K k2, V v2, K k3, V v3, K k4, V v4) {
        // Insertion-ordered counterpart of the four-entry builder above.
        Map newLinkedMapOfSize = d(4, false);
        newLinkedMapOfSize.put(k, v);
        newLinkedMapOfSize.put(k2, v2);
        newLinkedMapOfSize.put(k3, v3);
        newLinkedMapOfSize.put(k4, v4);
        return Collections.unmodifiableMap(newLinkedMapOfSize);
    }

    private static <K, V> Map<K, V> a(K k, V v, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5) {
        // Duplicate keys among the five leave fewer entries, with the last value winning.
        Map newArrayMapOfSize = c(5, false);
        newArrayMapOfSize.put(k, v);
        newArrayMapOfSize.put(k2, v2);
        newArrayMapOfSize.put(k3, v3);
        newArrayMapOfSize.put(k4, v4);
        newArrayMapOfSize.put(k5, v5);
        return Collections.unmodifiableMap(newArrayMapOfSize);
    }

    private static <K, V> Map<K, V> b(K k, V v, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5) {
        Map newLinkedMapOfSize = d(5, false);
        newLinkedMapOfSize.put(k, v);
        newLinkedMapOfSize.put(k2, v2);
        newLinkedMapOfSize.put(k3, v3);
        newLinkedMapOfSize.put(k4, v4);
        newLinkedMapOfSize.put(k5, v5);
        return Collections.unmodifiableMap(newLinkedMapOfSize);
    }

    private static <K, V> Map<K, V> a(K k, V v, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5, K k6, V v6) {
        // Six entries build an unmodifiable ArrayMap-backed view; the linked variant below keeps
        // argument order.
        Map newArrayMapOfSize = c(6, false);
        newArrayMapOfSize.put(k, v);
        newArrayMapOfSize.put(k2, v2);
        newArrayMapOfSize.put(k3, v3);
        newArrayMapOfSize.put(k4, v4);
        newArrayMapOfSize.put(k5, v5);
        newArrayMapOfSize.put(k6, v6);
        return Collections.unmodifiableMap(newArrayMapOfSize);
    }

    private static <K, V> Map<K, V> b(K k, V v, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5, K k6, V v6) {
        Map newLinkedMapOfSize = d(6, false);
        newLinkedMapOfSize.put(k, v);
        newLinkedMapOfSize.put(k2, v2);
        newLinkedMapOfSize.put(k3, v3);
        newLinkedMapOfSize.put(k4, v4);
        newLinkedMapOfSize.put(k5, v5);
        newLinkedMapOfSize.put(k6, v6);
        return Collections.unmodifiableMap(newLinkedMapOfSize);
    }

    /**
     * Sends 0 elements to the empty set, 1 to a singleton and 2 to 4 to fixed-size builders backed
     * by ArraySet; 5 or more size the set by count with the non-mutable threshold, so 10 elements
     * give an ArraySet(10) and 300 give a HashSet(300, 1.0f). Duplicates collapse, so {x, x, y}
     * yields two members.
     */
    @Deprecated
    public static <T> Set<T> a(T... elements) {
        switch (elements.length) {
            case 0:
                return c();
            case 1:
                return d(elements[0]);
            case 2:
                return c(elements[0], elements[1]);
            case 3:
                return a(elements[0], elements[1], elements[2]);
            case 4:
                return a(elements[0], elements[1], elements[2], elements[3]);
            default:
                return Collections.unmodifiableSet(a(elements.length, false, elements));
        }
    }

    @Deprecated
    private static <T> Set<T> c() {
        // Shared immutable empty set; add throws UnsupportedOperationException.
        return Collections.emptySet();
    }

    private static <T> Set<T> d() {
        return Collections.emptySet();
    }

    @Deprecated
    private static <T> Set<T> d(T t) {
        // Immutable one-element set; it may hold null.
        return Collections.singleton(t);
    }

    private static <T> Set<T> e(T t) {
        return Collections.singleton(t);
    }

    @Deprecated
    private static <T> Set<T> c(T t, T t2) {
        // Equal arguments collapse to one member; the result cannot be changed.
        Set newSetOfSize = a(2, false);
        newSetOfSize.add(t);
        newSetOfSize.add(t2);
        return Collections.unmodifiableSet(newSetOfSize);
    }

    @Deprecated
    private static <T> Set<T> a(T t, T t2, T t3) {
        // Three members in an unmodifiable ArraySet; iteration order follows ArraySet's internal
        // ordering, not argument order.
        Set newSetOfSize = a(3, false);
        newSetOfSize.add(t);
        newSetOfSize.add(t2);
        newSetOfSize.add(t3);
        return Collections.unmodifiableSet(newSetOfSize);
    }

    private static <T> Set<T> d(T t, T t2) {
        // The linked set keeps argument order, so iteration yields t then t2.
        Set newLinkedSetOfSize = b(2, false);
        newLinkedSetOfSize.add(t);
        newLinkedSetOfSize.add(t2);
        return Collections.unmodifiableSet(newLinkedSetOfSize);
    }

    private static <T> Set<T> b(T t, T t2, T t3) {
        Set newLinkedSetOfSize = b(3, false);
        newLinkedSetOfSize.add(t);
        newLinkedSetOfSize.add(t2);
        newLinkedSetOfSize.add(t3);
        return Collections.unmodifiableSet(newLinkedSetOfSize);
    }

    @Deprecated
    private static <T> Set<T> a(T t, T t2, T t3, T t4) {
        // Four members, still below 256, so this wraps an ArraySet.
        Set newSetOfSize = a(4, false);
        newSetOfSize.add(t);
        newSetOfSize.add(t2);
        newSetOfSize.add(t3);
        newSetOfSize.add(t4);
        return Collections.unmodifiableSet(newSetOfSize);
    }

    private static <T> Set<T> b(T t, T t2, T t3, T t4) {
        Set newLinkedSetOfSize = b(4, false);
        newLinkedSetOfSize.add(t);
        newLinkedSetOfSize.add(t2);
        newLinkedSetOfSize.add(t3);
        newLinkedSetOfSize.add(t4);
        return Collections.unmodifiableSet(newLinkedSetOfSize);
    }

    private static <T> Set<T> d(T... elements) {
        // Insertion-ordered counterpart of a(T...): every branch above one element keeps argument
        // order.
        switch (elements.length) {
            case 0:
                return Collections.emptySet();
            case 1:
                return Collections.singleton(elements[0]);
            case 2:
                return d(elements[0], elements[1]);
            case 3:
                return b(elements[0], elements[1], elements[2]);
            case 4:
                return b(elements[0], elements[1], elements[2], elements[3]);
            default:
                return Collections.unmodifiableSet(b(elements.length, false, elements));
        }
    }

    private static <T> Set<T> c(int size) {
        // Zero size gives a default ArraySet; otherwise size picks the type, for example 200 gives
        // HashSet(200, 0.75f).
        if (size != 0) {
            return a(size, true);
        }
        return e();
    }

    private static <T> Set<T> b(int size, T... elements) {
        // Capacity is the larger of size and element count, as in the list version.
        int max = Math.max(size, elements.length);
        if (max == 0) {
            return e();
        }
        if (elements.length != 0) {
            return a(max, true, elements);
        }
        if (size == 0) {
            return e();
        }
        // Reached only with no elements and a positive size.
        return a(size, true);
    }

    private static <T> Set<T> d(int size) {
        // Mutable LinkedHashSet presized to size, or a default one for zero.
        if (size != 0) {
            return b(size, true);
        }
        return f();
    }

    private static <T> Set<T> c(int size, T... elements) {
        // Same flow as b(int, T...) but yields insertion-ordered sets.
        int max = Math.max(size, elements.length);
        if (max == 0) {
            return f();
        }
        if (elements.length != 0) {
            return b(max, true, elements);
        }
        if (size == 0) {
            return f();
        }
        return b(size, true);
    }

    private static <T> Set<T> e() {
        // Fresh mutable ArraySet, unlike the shared empty sets above.
        return new ArraySet();
    }

    private static <T> Set<T> g(T t) {
        // Capacity 1 mutable set holding t, always an ArraySet.
        Set newSetOfSize = a(Math.max(1, 1), true);
        newSetOfSize.add(t);
        return newSetOfSize;
    }

    private static <T> Set<T> f(T t) {
        Set set = a(Math.max(1, 1), true);
        set.add(t);
        return set;
    }

    private static <T> Set<T> f(T t, T t2) {
        // Two-element mutable ArraySet; equal arguments leave one member.
        Set newSetOfSize = a(Math.max(2, 2), true);
        newSetOfSize.add(t);
        newSetOfSize.add(t2);
        return newSetOfSize;
    }

    private static <T> Set<T> e(T t, T t2) {
        Set set = a(Math.max(2, 2), true);
        set.add(t);
        set.add(t2);
        return set;
    }

    private static <T> Set<T> e(T... elements) {
        // Mutable set sized by element count, so more than 128 elements switch to a HashSet.
        if (elements.length != 0) {
            return a(elements.length, true, elements);
        }
        return e();
    }

    private static <T> Set<T> f() {
        // Fresh mutable LinkedHashSet with default capacity.
        return new LinkedHashSet();
    }

    private static <T> Set<T> i(T t) {
        // One-element mutable LinkedHashSet with load factor 0.75.
        Set newLinkedSetOfSize = b(Math.max(1, 1), true);
        newLinkedSetOfSize.add(t);
        return newLinkedSetOfSize;
    }

    private static <T> Set<T> h(T t) {
        Set set = b(Math.max(1, 1), true);
        set.add(t);
        return set;
    }

    private static <T> Set<T> h(T t, T t2) {
        // Mutable linked set keeping t before t2.
        Set newLinkedSetOfSize = b(Math.max(2, 2), true);
        newLinkedSetOfSize.add(t);
        newLinkedSetOfSize.add(t2);
        return newLinkedSetOfSize;
    }

    private static <T> Set<T> g(T t, T t2) {
        Set set = b(Math.max(2, 2), true);
        set.add(t);
        set.add(t2);
        return set;
    }

    private static <T> Set<T> f(T... elements) {
        // Mutable linked set presized to the element count and filled in array order.
        if (elements.length != 0) {
            return b(elements.length, true, elements);
        }
        return f();
    }

    // Array-backed up to the threshold, hash-based above it; mutable sets get the lower load factor.
    private static <T> Set<T> a(int size, boolean mutable) {
        float f = 1.0f;
        if (mutable) {
            f = 0.75f;
        }
        // The threshold is inclusive: mutable size 128 gives an ArraySet and 129 a HashSet, while
        // non-mutable sets switch only above 256; the load factor is used only by the HashSet
        // path, since ArraySet takes just a capacity.
        if (size > (mutable ? 128 : 256)) {
            return new HashSet(size, f);
        }
        return new ArraySet(size);
    }

    private static <T> Set<T> a(int size, boolean mutable, T[] elements) {
        Set newSetOfSize = a(size, mutable);
        // Collections.addAll drops duplicates, so the set can end smaller than size.
        Collections.addAll(newSetOfSize, elements);
        return newSetOfSize;
    }

    private static <T> Set<T> b(int size, boolean mutable) {
        // No size threshold applies: linked sets are hash-based at every size to keep insertion
        // order.
        return new LinkedHashSet(size, mutable ? 0.75f : 1.0f);
    }

    private static <T> Set<T> b(int size, boolean mutable, T[] elements) {
        Set newLinkedSetOfSize = b(size, mutable);
        Collections.addAll(newLinkedSetOfSize, elements);
        return newLinkedSetOfSize;
    }

    private static <K, V> Map<K, V> i() {
        // Fresh mutable ArrayMap with default capacity.
        return new ArrayMap();
    }

    private static <K, V> Map<K, V> e(int size) {
        // Zero gives a default ArrayMap; otherwise the mutable threshold picks ArrayMap or
        // HashMap.
        if (size != 0) {
            return c(size, true);
        }
        return i();
    }

    private static <K, V> Map<K, V> j() {
        return new LinkedHashMap();
    }

    private static <K, V> Map<K, V> f(int size) {
        // Zero gives a default LinkedHashMap; otherwise a presized mutable one.
        if (size != 0) {
            return d(size, true);
        }
        return j();
    }

    // Array-backed up to the threshold, hash-based above it; mutable maps get the lower load factor.
    private static <K, V> Map<K, V> c(int size, boolean mutable) {
        float f = 1.0f;
        if (mutable) {
            f = 0.75f;
        }
        // Mutable size 129 becomes a HashMap with load factor 0.75, and non-mutable 257 becomes a
        // HashMap with load factor 1.0; at or below the threshold the ArrayMap gets capacity size.
        if (size > (mutable ? 128 : 256)) {
            return new HashMap(size, f);
        }
        return new ArrayMap(size);
    }

    private static <K, V> Map<K, V> d(int size, boolean mutable) {
        // Always insertion-ordered; mutable maps get the lower load factor, so they resize sooner.
        return new LinkedHashMap(size, mutable ? 0.75f : 1.0f);
    }

    private static <K, V> Map<K, V> a(int size, boolean mutable, K[] keys, V[] values) {
        Map<K, V> newArrayMapOfSize = c(size, mutable);
        // Callers check array lengths before this point; the fill does not repeat that check.
        a(newArrayMapOfSize, keys, values);
        return newArrayMapOfSize;
    }

    private static <K, V> Map<K, V> b(int size, boolean mutable, K[] keys, V[] values) {
        Map<K, V> newLinkedMapOfSize = d(size, mutable);
        a(newLinkedMapOfSize, keys, values);
        return newLinkedMapOfSize;
    }

    private static <K, V> void a(Map<K, V> map, K[] keys, V[] values) {
        // Each value is taken by its key's index, so a values array shorter than keys would
        // overrun; the earlier length check prevents that. A repeated key overwrites the earlier
        // entry with its later value.
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values[i]);
        }
    }

    private static <K, V> void a(K[] keys, V[] values) {
        if (keys.length != values.length) {
            // For 3 keys and 2 values the message reads "Key and values array lengths not equal: 3
            // != 2"; 66 is only the builder's starting capacity.
            throw new IllegalArgumentException(new StringBuilder(66).append("Key and values array lengths not equal: ").append(keys.length).append(" != ").append(values.length).toString());
        }
    }

    private static boolean a(@Nullable Collection<?> collection) {
        // A null collection counts as empty instead of throwing.
        if (collection == null) {
            return true;
        }
        return collection.isEmpty();
    }

    private static boolean a(@Nullable Map<?, ?> map) {
        // As with collections, a null map is reported as empty.
        if (map == null) {
            return true;
        }
        return map.isEmpty();
    }
}
