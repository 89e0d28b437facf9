package cr.ac.ucr.ecci.ci1310.cache;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.PriorityQueue;
import java.util.Queue;

import javax.swing.Timer;

/**
 * Base for every eviction policy. Values live in a Hashtable keyed by K, and a queue of Pair
 * records when each key was last put or read. When the cache is full, subclasses choose the victim
 * through selectVictim.
 */
public abstract class AbstractCache<K, V> implements Cache<K, V> {
    protected String name;
    protected Hashtable<K, V> elementTable;
    protected long lifeTime;
    protected long entryLifeTime;
    protected long lastClear;
    protected int cacheSize;
    protected int numberOfElements;
    protected Timer cacheTimer;
    /**
     * Priority queue ordered by Pair time, so the entry with the oldest touch time sits at the
     * head.
     */
    protected Queue<Pair> objectEraser;

    /**
     * With Long.MAX_VALUE as the whole-cache lifetime, currentTime - lastClear never reaches it,
     * so by default the periodic full clear never runs.
     */
    protected static final long defaultLifeTime = Long.MAX_VALUE;
    /**
     * Default entry lifetime. The timer period is a tenth of it, so 3600 gives a 360 ms tick.
     */
    protected static final long defaultObjectControlTime = 3600L;
    protected static final int defaultCacheSize = 10; //Default Cache Size

    /**
     * Protected class Pair
     * used to store elements and key needed by objectEraser
     */
    protected class Pair implements Comparable<Pair>{
        /**
         * Milliseconds from System.currentTimeMillis at the last put or get of this key.
         */
        long time;
        K key;

        Pair(K key, long time) {
            this.time = time;
            this.key = key;
        }

        @Override
        public int compareTo(Pair pair) {
            // This never returns 0. Two Pairs with equal times each rank after the other, so their
            // order in the queue is not fixed.
            return (this.time > pair.time) ? 1 : -1;
        }

        @Override
        public boolean equals(Object obj) {
            try {
                // Equality uses only the key, so a Pair built with any time finds the stored one.
                // Objects that are not Pairs compare unequal.
                return key.equals(((Pair) obj).key);
            } catch (ClassCastException e) {
                return false;
            }
        }
    }//End of protected Pair class

    /**
     * Protected default constructor
     */
    protected AbstractCache() {}

    /**
     * Protected Constructor receives:
     * name: String value
     *
     * @param name
     */
    protected AbstractCache(String name) {
        this.lifeTime = defaultLifeTime;
        this.cacheSize = defaultCacheSize;
        this.entryLifeTime = defaultObjectControlTime;
        init(name);
    }

    /**
     * Protected Constructor, receives:
     *      name: String value
     *      cacheSize: Integer value
     *
     * @param name
     * @param cacheSize
     */
    protected  AbstractCache(String name, int cacheSize) {
        this.cacheSize = cacheSize;
        this.lifeTime = defaultLifeTime;
        this.entryLifeTime = defaultObjectControlTime;
        init(name);
    }

    /**
     * Protected Constructor, receives:
     *      name: String value
     *      lifeTime: Long value
     *      entryLifeTime: Long value: Milliseconds
     *
     * @param name
     * @param lifeTime
     * @param entryLifeTime
     */
    protected  AbstractCache(String name, long lifeTime, long entryLifeTime) {
        this.cacheSize = defaultCacheSize;
        this.lifeTime = lifeTime;
        this.entryLifeTime = entryLifeTime;
        init(name);
    }

    /**
     * Protected Constructor, receives:
     *      name: String value
     *      cacheSize: Integer value
     *      lifeTime: Long value: Milliseconds
     *      entryLifeTime: Long value: Milliseconds
     *
     * @param name
     * @param cacheSize
     * @param entryLifeTime
     * @param lifeTime
     */
    protected  AbstractCache(String name, int cacheSize, long lifeTime, long entryLifeTime) {
        this.lifeTime = lifeTime;
        this.entryLifeTime = entryLifeTime;
        this.cacheSize = cacheSize;
        init(name);
    }

    /**
     * Protected Constructor, receives:
     *      name: String value
     *      lifeTime: Long value: Milliseconds
     *
     * @param name
     * @param lifeTime
     */
    protected  AbstractCache(String name, long lifeTime) {
        this.lifeTime = lifeTime;
        this.cacheSize = defaultCacheSize;
        this.entryLifeTime = defaultObjectControlTime;
        init(name);
    }

    /**
     * Protected Constructor, receives:
     *      name: String value
     *      entryLifeTime: Long value: Milliseconds
     *
     * @param name
     * @param entryLifeTime
     */
    protected  AbstractCache(long entryLifeTime, String name) {
        this.entryLifeTime = entryLifeTime;
        this.lifeTime = defaultLifeTime;
        this.cacheSize = defaultCacheSize;
        init(name);
    }

    /**
     * Protected Constructor, receives:
     *      name: String value
     *      entryLifeTime: Long value: Milliseconds
     *      cacheSize: Integer value
     *
     * @param name
     * @param entryLifeTime
     * @param cacheSize
     */
    protected  AbstractCache(String name, long entryLifeTime, int cacheSize) {
        this.entryLifeTime = entryLifeTime;
        this.cacheSize = cacheSize;
        this.lifeTime = defaultLifeTime;
        init(name);
    }

    /**
     * Protected Constructor, receives:
     *      name: String value
     *      cacheSize: Integer value
     *      lifeTime: Long value: Milliseconds
     *
     * @param name: String value
     * @param cacheSize: Integer value
     * @param lifeTime: Long value
     */
    protected  AbstractCache(String name, int cacheSize, long lifeTime) {
        this.cacheSize = cacheSize;
        this.lifeTime = lifeTime;
        this.entryLifeTime = defaultObjectControlTime;
        init(name);
    }

    /**
     * Constructor Auxiliary Method
     * Initializes:
     *      this.name = name;
     *      this.elementTable = new Hashtable<>(cacheSize);
     *      this.cacheTimer = new Timer((int) entryLifeTime / 10, new ActionListener
     *
     * @param name: cache name
     */
    private void init(String name) {
        // Every constructor sets cacheSize, lifeTime and entryLifeTime before calling init,
        // because the table capacity and the timer period below are derived from them.
        this.name = name;
        numberOfElements = 0;
        // cacheSize is only the initial capacity here. The Hashtable can grow, and the limit is
        // enforced by put.
        elementTable = new Hashtable<>(cacheSize);
        objectEraser = new PriorityQueue<>(Pair::compareTo);
        lastClear = System.currentTimeMillis();
        // The cast binds before the division: (int) 3600 / 10 gives a 360 ms period. An
        // entryLifeTime above Integer.MAX_VALUE wraps when cast.
        cacheTimer = new Timer((int) entryLifeTime/10, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // The tick holds the cache's lock, as put, get and evict do, so no other thread
                // changes objectEraser between the checks below.
                synchronized (AbstractCache.this) {
                    long currentTime = System.currentTimeMillis();
                    // Whole-cache expiry takes precedence. On a tick where it fires, the per-entry
                    // checks are skipped.
                    if(currentTime - lastClear >= lifeTime) {
                        clear();
                        lastClear = currentTime;
                    } else {
                        // Evict expired entries until the first one that is still alive
                        boolean ready = false;
                        while (!ready && !objectEraser.isEmpty()) {
                            Pair pair = objectEraser.peek();
                            // An entry expires only when strictly more than entryLifeTime ms have
                            // passed since its last put or get.
                            if (currentTime - pair.time > entryLifeTime) {
                                evict(pair.key);
                            } else {
                                ready = true;
                            }
                        }
                    }
                }
            }
        });
        cacheTimer.start();
    }

    /**
     * Abstract Method, selectVictim method, is used to get the next Object that must
     * be removed when calling the "put(key, value)" method
     *
     * @return Key Value of the object which will be removed
     */
    public abstract K selectVictim();

    /**
     * Name of the Cache
     *
     * @return The name of the Cache
     */
    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Get element from the CacheElement table
     * this method also register that the method was consulted
     *
     * @return the element from the table
     */
    @Override
    public synchronized V get(K key) {
        // A null result means the key is absent. A hit refreshes the entry's time, so the timer
        // treats it as freshly used.
        V val = elementTable.get(key);
        if(val != null) {
            // Time 0 is only a placeholder for the removal lookup. The same object is then
            // re-added with the current time.
            Pair dummyPair = new Pair(key, 0);
            objectEraser.remove(dummyPair);
            dummyPair.time = System.currentTimeMillis();
            objectEraser.add(dummyPair);
        }
        return val;
    }

    /**
     * Add element to the elementTable and objectEraser,
     * This method also uses selectVictim method
     *
     * @param key
     * @param value
     */
    @Override
    public synchronized void put(K key, V value) {
        // The count starts at 0 and rises once per put, so this runs when cacheSize entries are
        // already held. With size 5, the sixth put goes 5 to 4 in evict, then back to 5 below.
        if (numberOfElements == cacheSize) {
            K victim = selectVictim();
            evict(victim);
        }
        elementTable.put(key, value);
        Pair pair = new Pair(key, System.currentTimeMillis());
        objectEraser.add(pair);
        numberOfElements++;
    }

    /**
     * Removes element from the elementTable and the objectEraser
     *
     * @param key The key used by elementTable to get the element to remove
     */
    @Override
    public synchronized void evict(K key) {
        if (elementTable.remove(key) != null) {
            numberOfElements--;
        }
        objectEraser.remove(new Pair(key, 0));
    }

    /**
     * Removes every object from elementTable and objectEraser
     */
    @Override
    public synchronized void clear() {
        // Timer.restart cancels pending ticks, so the next tick comes a full period after the
        // clear.
        elementTable.clear();
        objectEraser.clear();
        numberOfElements = 0;
        cacheTimer.restart();
    }
}
