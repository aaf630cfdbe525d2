package com.google.android.gms.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Set;

import org.junit.Test;

public class CollectionsTest {

    @Test
    public void setsDropDuplicatesAndCannotBeChanged() {
        Set<String> small = i.a("x", "y", "x");
        Set<String> large = i.a("a", "b", "c", "d", "e", "a");
        assertEquals(2, small.size());
        assertEquals(5, large.size());
        try {
            large.add("f");
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }
}
