package cr.ac.ucr.ecci.ci1310.cache;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * LRUCache class, extends Abstract Cache.
 *
 * Uses a Queue structure to store the keys to keep track of the order that objects on the cache were consulted,
 * last consulted element has the highest priority on not being removed of the cache,
 * least recently consulted object is the first to be replaced on cache.
 *
 * @param <K> Key type.
 * @param <V> Value type.
 */
public class LRUCache<K, V> extends AbstractCache<K, V> {

    /**
     * Keys ordered from least to most recently read or inserted. The head is the next victim.
     */
    private Queue<K> consultedQueue;

    public LRUCache(String name) {
        super(name);
        this.consultedQueue = new ArrayDeque<>();
    }

    public LRUCache(String name, int cacheSize) {
        super(name, cacheSize);
        this.consultedQueue = new ArrayDeque<>();
    }

    public LRUCache(String name, long lifeTime, long entryLifeTime) {
        super(name, lifeTime, entryLifeTime);
        this.consultedQueue = new ArrayDeque<>();
    }

    public LRUCache(String name, int cacheSize, long lifeTime, long entryLifeTime) {
        super(name, cacheSize, lifeTime, entryLifeTime);
        this.consultedQueue = new ArrayDeque<>();
    }

    public LRUCache(String name, long lifeTime) {
        super(name, lifeTime);
        this.consultedQueue = new ArrayDeque<>();
    }

    public LRUCache(long entryLifeTime, String name) {
        super(entryLifeTime, name);
        this.consultedQueue = new ArrayDeque<>();
    }

    public LRUCache(String name, long entryLifeTime, int cacheSize) {
        super(name, entryLifeTime, cacheSize);
        this.consultedQueue = new ArrayDeque<>();
    }

    public LRUCache(String name, int cacheSize, long lifeTime) {
        super(name, cacheSize, lifeTime);
        this.consultedQueue = new ArrayDeque<>();
    }

    /**
     * Returns the key of the next element to be removed using the Queue,
     *
     * @return the replaced key element of the object
     */
    @Override
    public K selectVictim() {
        // poll also removes the victim from the queue, before evict tries to remove it.
        return consultedQueue.poll();
    }

    @Override
    public synchronized void clear() {
        // The order queue is emptied too. Otherwise it would keep keys that are no longer in the
        // table.
        super.clear();
        consultedQueue.clear();
    }

    /**
     * Get element method, moves the key to the end of the consultedQueue if the element is found,
     * also uses the get method from superclass
     *
     * @param key
     * @return the object value found with the given key
     */
    @Override
    public synchronized V get(K key) {
        // super.get already refreshes the entry's expiry time. This step also moves the key to the
        // tail. Example: from [1, 2, 3], get(1) gives [2, 3, 1], so 2 becomes the next victim.
        V val = super.get(key);
        if(val != null) {
            // Only hits reorder the queue. A miss leaves the order unchanged.
            consultedQueue.remove(key);
            consultedQueue.add(key);
        }
        return val;
    }

    /**
     * Put element method, add it to the LRUCache and add the key value to the Queue if it is not added yet
     * and use put method from superclass.
     *
     * @param key the key of element
     * @param value the value (object) which will be stored
     */
    @Override
    public synchronized void put(K key, V value) {
        // Putting an existing key neither updates its value nor counts as a use for ordering.
        if(!elementTable.containsKey(key)) {
            super.put(key, value);
            consultedQueue.add(key);
        }
    }

    /**
     * Removes the object from the LRUCache and from the Queue
     *
     * @param key the key of the item that will be deleted
     */
    @Override
    public synchronized void evict(K key) {
        super.evict(key);
        consultedQueue.remove(key);
    }
}
