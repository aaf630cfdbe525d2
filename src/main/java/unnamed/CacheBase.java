/*
 * Keeps values in an in-memory, access-ordered map capped at maxSize entries. When given a
 * directory, the constructor also starts a FileDeleteTask that removes the files under it that the
 * predicate approves. get, put and remove go through the synchronized wrapper, so each single call
 * is atomic.
 */
package unnamed;

import java.io.File;
import java.util.Collections;
import java.util.Map;

public abstract class CacheBase<K, V> {
	private static String tag = "CacheBase";
		
	public static final int SOURCE_MEMORY = 1;
	public static final int SOURCE_DISK = 2;
	public static final int SOURCE_NONE = 3;
	
	public static final int LOAD_MEMORY = 1;
	public static final int LOAD_DISK = 2;
	public static final int LOAD_NONE = 3;
		
	File directory = null;
	int maxSize = 0;
	
	private Map<K, V> entries = Collections.synchronizedMap(new LruEntryMap(this));	
	
	public CacheBase(File directory, DeletePredicate del, int size) {		
		this.directory = directory;
		this.maxSize = size;
		
		if (directory != null) {
			new FileDeleteTask(this).execute(new DeletePredicate[]{del});
		}
	}
	
	public final V get(K key) { return entries.get(key); }

	private int getStatus(K key) {
		// Only memory is checked, so this returns SOURCE_MEMORY or SOURCE_NONE; a key mapped to
		// null still counts as present.
		if (entries.containsKey(key)) {
			return SOURCE_MEMORY;
		}
		return SOURCE_NONE;
	}
	 
	protected final void put(K key, V value) { entries.put(key, value); }
	
	public final void remove(K key) { entries.remove(key);	}

    private File getDirectory() { return this.directory; }
}
