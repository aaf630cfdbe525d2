package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KeyedVectorTest {

    @Test
    public void entriesAreFoundAndRemovedByTheirKey() {
        KeyedVector<Part> cache = new KeyedVector<>();
        Part first = new Part("17", "Ann Lee");
        cache.add(first);
        cache.add(new Part("42", "Bo Chen"));

        // A fresh copy with the same key counts as already cached.
        assertTrue(cache.contains(new Part("17", "other label")));
        assertSame(first, cache.findByKey("17"));
        assertSame(first, cache.findById("17"));
        assertNull(cache.find("99"));

        assertTrue(cache.remove("42"));
        assertFalse(cache.remove("42"));
        assertEquals(1, cache.size());
    }
}
