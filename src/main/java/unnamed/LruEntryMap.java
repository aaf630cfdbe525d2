/*
 * A LinkedHashMap in access order that drops its least recently used entry when a put leaves more
 * than cache.maxSize entries.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

final class LruEntryMap extends LinkedHashMap {
	final CacheBase cache;

	LruEntryMap(CacheBase cache) {
		super(101, 0.75F, true);
		this.cache = cache;
	}

	@Override
	protected final boolean removeEldestEntry(Map.Entry eldest) {
		// With a maxSize of 0, nothing is kept, because the new entry is also the eldest.
		return this.size() > cache.maxSize;
	}
}
