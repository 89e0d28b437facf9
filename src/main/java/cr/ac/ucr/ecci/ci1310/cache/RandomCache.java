package cr.ac.ucr.ecci.ci1310.cache;

/**
 * RandomCache class, extends Abstract Cache.
 * This kind of Cache uses the selectVictim() method to get a random key of the elements on the cache.
 *
 * @param <K> Key type.
 * @param <V> Value type.
 */
public class RandomCache<K, V> extends AbstractCache<K, V> {

    /**
     * Cache creation with default attributes
     *
     * @param name Caché name
     */
    public RandomCache(String name) {
        super(name);
    }

    /**
     * Cache creation with a determined limit size
     *
     * @param name Caché name
     * @param cacheSize Caché Size
     * @throws IllegalArgumentException if the cacheSize is less than zero.
     */
    public RandomCache(String name, int cacheSize) {
        super(name, cacheSize);
    }

    public RandomCache(String name, long lifeTime, long entryLifeTime) {
        super(name, lifeTime, entryLifeTime);
    }

    public RandomCache(String name, int cacheSize, long lifeTime, long entryLifeTime) {
        super(name, cacheSize, lifeTime, entryLifeTime);
    }

    public RandomCache(String name, long lifeTime) {
        super(name, lifeTime);
    }

    public RandomCache(long entryLifeTime, String name) {
        super(entryLifeTime, name);
    }

    public RandomCache(String name, long entryLifeTime, int cacheSize) {
        super(name, entryLifeTime, cacheSize);
    }

    public RandomCache(String name, int cacheSize, long lifeTime) {
        super(name, cacheSize, lifeTime);
    }

    /**
     * Put element method, add it to the RandomCache
     *
     * @param key the key of element
     * @param value the value (object) which will be stored
     */
    @Override
    public synchronized void put(K key, V value) {
        // Putting an existing key keeps the stored value rather than replacing it.
        if(!elementTable.containsKey(key)) {
            super.put(key, value);
        }
    }

    /**
     * Get key Element to replace method, get an array with every key of the Cache
     * then get the next random key using the size of the cache.
     *
     * @return the random Key Element to be removed
     */
    @Override
    public K selectVictim() {
        K[] keys;
        // This is a snapshot of the current keys. Hashtable key order is unspecified, so an index
        // does not map to any particular key.
        keys = (K[]) elementTable.keySet().toArray();
        // Math.random is in [0, 1), so the index lies in 0 to size - 1. With 5 keys, 0.99 gives
        // index 4. Every held key is equally likely.
        int randomVal = (int) (Math.random() * elementTable.size());
        return keys[randomVal];
    }
}
