/*
 * Evicts the newest key first when the cache is full. put pushes each new key onto a stack and
 * selectVictim pops the top. evict and clear keep the stack in step with the base table. The base
 * class calls selectVictim only from its synchronized put, before it stores the new entry.
 */
package cr.ac.ucr.ecci.ci1310.cache;

import java.util.Stack;

public class LIFOCache<K, V> extends AbstractCache<K, V> {

    private Stack<K> stack;

    public LIFOCache(String name) {
        super(name);
        this.stack = new Stack<>();
    }

    public LIFOCache(String name, int cacheSize) {
        super(name, cacheSize);
        this.stack = new Stack<>();
    }

    public LIFOCache(String name, long lifeTime, long entryLifeTime) {
        super(name, lifeTime, entryLifeTime);
        this.stack = new Stack<>();
    }

    public LIFOCache(String name, int cacheSize, long lifeTime, long entryLifeTime) {
        super(name, cacheSize, lifeTime, entryLifeTime);
        this.stack = new Stack<>();
    }

    public LIFOCache(String name, long lifeTime) {
        super(name, lifeTime);
        this.stack = new Stack<>();
    }

    public LIFOCache(long entryLifeTime, String name) {
        super(entryLifeTime, name);
        this.stack = new Stack<>();
    }

    public LIFOCache(String name, long entryLifeTime, int cacheSize) {
        super(name, entryLifeTime, cacheSize);
        this.stack = new Stack<>();
    }

    public LIFOCache(String name, int cacheSize, long lifeTime) {
        super(name, cacheSize, lifeTime);
        this.stack = new Stack<>();
    }

    @Override
    public K selectVictim() {
        // The pop takes the victim off the stack before the base put calls evict, so the later
        // stack.remove in evict finds nothing left to remove.
        return stack.pop();
    }

    @Override
    public synchronized void clear() {
        // The order stack is emptied too. Otherwise it would keep keys that are no longer in the
        // table.
        super.clear();
        stack.clear();
    }

    @Override
    public synchronized void put(K key, V value) {
        // Keys already held are skipped, so putting one again neither replaces its value nor moves
        // it back to the top of the stack.
        if(!elementTable.containsKey(key)) {
            super.put(key, value);
            stack.push(key);
        }
    }

    @Override
    public synchronized void evict(K key) {
        super.evict(key);
        // This keeps the stack matched to the table when a key leaves by expiry or by a direct
        // evict call.
        stack.remove(key);
    }
}
