/*
 * Checks the eviction rule of the FIFO, LIFO, LRU and Random caches of size 3, and behaviour all
 * four share: misses, repeated puts, evict, clear, per-entry and whole-cache lifetimes, and a
 * timer running while another thread changes the cache. Tests fill caches with putAll and judge
 * them with held, which probes keys through get, so each check is also a read. policies keeps the
 * order FIFO, LIFO, LRU, Random, and the gone table in assertRefills depends on that order.
 */
package cr.ac.ucr.ecci.ci1310.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class CacheTest {

    /** The keys among the given ones that the cache holds, in the order given. */
    private static List<Integer> held(Cache<Integer, String> cache, int... keys) {
        List<Integer> held = new ArrayList<>();
        for (int key : keys) {
            // A null from get counts as absence, which works because putAll never stores a null
            // value.
            if (cache.get(key) != null) {
                held.add(key);
            }
        }
        return held;
    }

    /** One cache of each policy, size 3, in the order FIFO, LIFO, LRU, Random. */
    private static List<Cache<Integer, String>> policies() {
        return List.of(new FIFOCache<>("fifo", 3), new LIFOCache<>("lifo", 3), new LRUCache<>("lru", 3),
                new RandomCache<>("random", 3));
    }

    /**
     * Puts 4, 5, 6 and 7 into each empty cache of size 3 (FIFO, LIFO, LRU, Random): the policy's
     * key among 4, 5, 6 must go (any one for Random) and 7 stay.
     */
    private static void assertRefills(List<Cache<Integer, String>> caches) {
        // Indexed by policy order: FIFO drops 4 (first put), LIFO drops 6 (newest held before 7),
        // LRU drops 4 (least recently used), and 0 lets Random drop any of 4, 5, 6.
        int[] gone = {4, 6, 4, 0};
        for (int i = 0; i < caches.size(); i++) {
            Cache<Integer, String> cache = caches.get(i);
            putAll(cache, 4, 5, 6, 7);
            List<Integer> held = held(cache, 4, 5, 6, 7);
            assertEquals(3, held.size(), cache.getName());
            assertTrue(held.contains(7), cache.getName());
            // For Random the 0 short-circuits, so only the size and the presence of 7 are checked.
            assertTrue(gone[i] == 0 || !held.contains(gone[i]), cache.getName());
        }
    }

    private static void putAll(Cache<Integer, String> cache, int... keys) {
        for (int key : keys) {
            cache.put(key, "v" + key);
        }
    }

    @Test
    void fifoDropsFirstKeyPut() {
        Cache<Integer, String> cache = new FIFOCache<>("fifo", 3);
        putAll(cache, 1, 2, 3, 4);
        // 1, 2, 3 fill the cache, so putting 4 drops 1, the first key put.
        assertEquals(List.of(2, 3, 4), held(cache, 1, 2, 3, 4));
    }

    @Test
    void lifoDropsNewestKeyHeldBeforeTheNewOne() {
        Cache<Integer, String> cache = new LIFOCache<>("lifo", 3);
        putAll(cache, 1, 2, 3, 4);
        // Putting 4 drops 3, the last key put before it, leaving 1, 2, 4.
        assertEquals(List.of(1, 2, 4), held(cache, 1, 2, 3, 4));
    }

    @Test
    void lruDropsLeastRecentlyReadOrPut() {
        Cache<Integer, String> cache = new LRUCache<>("lru", 3);
        putAll(cache, 1, 2, 3);
        // Reading 1 leaves 2 as the least recently used key, so 4 replaces 2.
        cache.get(1);
        cache.put(4, "v4");
        assertEquals(List.of(1, 3, 4), held(cache, 1, 2, 3, 4));
    }

    @Test
    void randomDropsOneOfTheHeldKeys() {
        Cache<Integer, String> cache = new RandomCache<>("random", 3);
        putAll(cache, 1, 2, 3, 4);
        // Exactly one of 1, 2, 3 is gone, and the new key 4 is held.
        assertEquals(2, held(cache, 1, 2, 3).size());
        assertEquals("v4", cache.get(4));
    }

    @Test
    void missReturnsNullAndPutOfHeldKeyKeepsFirstValueAndPlace() {
        for (Cache<Integer, String> cache : policies()) {
            assertNull(cache.get(9));
            putAll(cache, 1, 2);
            // Putting held key 1 again must neither change its value nor take a second slot, so
            // after 3 the size-3 cache still holds 1, 2, 3.
            cache.put(1, "other");
            cache.put(3, "v3");
            assertEquals("v1", cache.get(1));
            assertEquals(List.of(1, 2, 3), held(cache, 1, 2, 3));
        }
    }

    @Test
    void evictFreesThePlaceOfTheKey() {
        for (Cache<Integer, String> cache : policies()) {
            putAll(cache, 1, 2, 3);
            // Evicting 2 frees a slot, so 4 goes in without any policy eviction and 1 and 3 stay.
            cache.evict(2);
            cache.put(4, "v4");
            assertEquals(List.of(1, 3, 4), held(cache, 1, 2, 3, 4), cache.getName());
        }
    }

    @Test
    void clearEmptiesTheCacheAndItRefills() {
        List<Cache<Integer, String>> caches = policies();
        for (Cache<Integer, String> cache : caches) {
            putAll(cache, 1, 2, 3);
            cache.clear();
            assertEquals(List.of(), held(cache, 1, 2, 3), cache.getName());
        }
        // The same cache objects are reused, checking that clear leaves them usable.
        assertRefills(caches);
    }

    @Test
    void entriesNotReadForTheirLifetimeLeaveAndTheCacheRefills() throws InterruptedException {
        // entryLifeTime 1000 ms, so the timer ticks every 100 ms.
        List<Cache<Integer, String>> caches = List.of(new FIFOCache<>("fifo", 1000L, 3),
                new LIFOCache<>("lifo", 1000L, 3), new LRUCache<>("lru", 1000L, 3),
                new RandomCache<>("random", 1000L, 3));
        caches.forEach(cache -> putAll(cache, 1, 2, 3));
        // Timeline: key 1 is read at 600 ms; at 1400 ms keys 2 and 3 have gone 1400 ms unread and
        // are gone, while 1, read 800 ms earlier, stays.
        Thread.sleep(600);
        caches.forEach(cache -> cache.get(1));
        Thread.sleep(800);
        for (Cache<Integer, String> cache : caches) {
            assertEquals(List.of(1), held(cache, 1, 2, 3), cache.getName());
        }
        // held read key 1 again at 1400 ms, so by 3000 ms it has gone 1600 ms unread, past its
        // 1000 ms lifetime.
        Thread.sleep(1600);
        for (Cache<Integer, String> cache : caches) {
            assertEquals(List.of(), held(cache, 1, 2, 3), cache.getName());
        }
        assertRefills(caches);
    }

    @Test
    void timerTicksWhileAnotherThreadPutsAndEvictsWithoutFailing() {
        // entryLifeTime 10 ms, so the timer ticks every 1 ms while this thread changes the cache.
        AtomicReference<Throwable> tickFailure = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Any uncaught exception in a thread without its own handler is recorded here, keeping
        // only the first.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> tickFailure.compareAndSet(null, e));
        Cache<Integer, String> cache = new FIFOCache<>("fifo", 10L, 3);
        try {
            // Puts and evicts in a tight loop for 2000 ms, so about 2000 ticks overlap with
            // changes to the cache.
            for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; ) {
                cache.put(1, "v1");
                cache.evict(1);
            }
        } finally {
            // Restores the previous handler even if the loop throws, so other tests keep it.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(tickFailure.get());
    }

    @Test
    void wholeCacheIsEmptiedEveryLifetimeAndRefills() throws InterruptedException {
        // lifeTime 500 ms; entryLifeTime 3600 ms, so the timer ticks every 360 ms.
        List<Cache<Integer, String>> caches = List.of(new FIFOCache<>("fifo", 3, 500L, 3600L),
                new LIFOCache<>("lifo", 3, 500L, 3600L), new LRUCache<>("lru", 3, 500L, 3600L),
                new RandomCache<>("random", 3, 500L, 3600L));
        caches.forEach(cache -> putAll(cache, 1, 2));
        // 1100 ms spans two 500 ms cache lifetimes but is far below the 3600 ms entry lifetime, so
        // only whole-cache emptying can remove keys 1 and 2.
        Thread.sleep(1100);
        for (Cache<Integer, String> cache : caches) {
            assertEquals(List.of(), held(cache, 1, 2), cache.getName());
        }
        assertRefills(caches);
    }
}
