/*
 * Fills a five-slot random-replacement cache with six entries, then prints what each key returns.
 */
package cr.ac.ucr.ecci.ci1310.cache;

public class Main {

    public static void main(String[] args) {
        Cache<Integer, String> cache = new RandomCache<Integer, String>("My Cache", 5);
        cache.put(1, "Ana");
        cache.put(2, "Luis");
        cache.put(3, "Marta");
        cache.put(4, "Pedro");
        cache.put(5, "Sofia");
        // This sixth put finds five entries held, so one random key among 1 to 5 is evicted, and
        // its get prints null.
        cache.put(6, "Tomas");


        System.out.println(cache.get(1));
        System.out.println(cache.get(2));
        System.out.println(cache.get(3));
        System.out.println(cache.get(4));
        System.out.println(cache.get(5));
        System.out.println(cache.get(6));
    }
}
