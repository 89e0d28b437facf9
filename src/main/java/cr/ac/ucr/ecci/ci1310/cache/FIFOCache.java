package cr.ac.ucr.ecci.ci1310.cache;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * FIFOCache class, extends Abstract Cache.
 *
 * Uses a Queue structure to store the keys to keep track of the order that objects on the cache were added,
 * First element added is the next one to be removed.
 *
 * @param <K> Key type.
 * @param <V> Value type.
 */
public class FIFOCache<K, V> extends AbstractCache<K, V> {

    /**
     * Keys in insertion order. The head is the oldest key and the next victim.
     */
    private Queue<K> queue;


    public FIFOCache(String name) {
        super(name);
        this.queue = new ArrayDeque<>();
    }

    public FIFOCache(String name, int cacheSize) {
        super(name, cacheSize);
        this.queue = new ArrayDeque<>();
    }

    public FIFOCache(String name, long lifeTime, long entryLifeTime) {
        super(name, lifeTime, entryLifeTime);
        this.queue = new ArrayDeque<>();
    }

    public FIFOCache(String name, int cacheSize, long lifeTime, long entryLifeTime) {
        super(name, cacheSize, lifeTime, entryLifeTime);
        this.queue = new ArrayDeque<>();
    }

    public FIFOCache(String name, long lifeTime) {
        super(name, lifeTime);
        this.queue = new ArrayDeque<>();
    }

    public FIFOCache(long entryLifeTime, String name) {
        super(entryLifeTime, name);
        this.queue = new ArrayDeque<>();
    }

    public FIFOCache(String name, long entryLifeTime, int cacheSize) {
        super(name, entryLifeTime, cacheSize);
        this.queue = new ArrayDeque<>();
    }

    public FIFOCache(String name, int cacheSize, long lifeTime) {
        super(name, cacheSize, lifeTime);
        this.queue = new ArrayDeque<>();
    }

    /**
     * Returns the key of the next element to be removed using the Queue,
     *
     * @return the key element to be removed
     */
    @Override
    public K selectVictim() {
        // poll removes the head, so the victim is already gone from the queue before evict tries
        // to remove it again.
        return queue.poll();
    }

    @Override
    public synchronized void clear() {
        // The order queue is emptied too. Otherwise it would keep keys that are no longer in the
        // table.
        super.clear();
        queue.clear();
    }

    /**
     * Put element method, add it to the FIFOCache and add the key value to the Queue if it is not added yet
     * and use put method from superclass.
     *
     * @param key the key of element
     * @param value the value (object) which will be stored
     */
    @Override
    public synchronized void put(K key, V value) {
        // Putting an existing key does nothing: the value is not replaced and the key keeps its
        // place. super.put runs first, so any eviction happens before the new key is appended. The
        // incoming key can therefore never be chosen as its own victim.
        if(!elementTable.containsKey(key)) {
            super.put(key, value);
            queue.add(key);
        }
    }

    /**
     * Removes the object from the FIFOCache and from the Queue
     *
     * @param key the key of the item that will be deleted
     */
    @Override
    public synchronized void evict(K key) {
        super.evict(key);
        // This is a linear scan of the queue.
        queue.remove(key);
    }
}
