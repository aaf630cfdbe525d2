/*
 * Adds lazy creation on top of CacheBase: getOrCreate stores a fresh createValue() result when a
 * key has no cached value, and reset replaces a key's value with a new one. The bus given to the
 * constructor is only kept and returned.
 */
package unnamed;

import java.io.File;

public abstract class AsyncCache<K, V, B extends BaseBus, M> extends CacheBase<K, V> {
	private static String tag = "AsyncCache";
	
	private B delegate = null;
	
	private AsyncCache(File directory, B b, DeletePredicate del, int size) 
	{
		super(directory, del, size);
		
		this.delegate = b;
	}
	
	protected abstract V createValue(); 
	 
	private V getOrCreate(K key)
	{
		V value = super.get(key);
		// A key stored with a null value counts as missing here and gets a new value.
		if (value == null) {
			value = this.createValue();
			super.put(key, value);
		}
		return value;
	}		
	
	private void reset(K key) {
		super.remove(key);
		super.put(key, this.createValue());
	}
	
	private B getDelegate() { return this.delegate; } 
}
