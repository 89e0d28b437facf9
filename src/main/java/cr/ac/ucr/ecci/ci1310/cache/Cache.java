package cr.ac.ucr.ecci.ci1310.cache;

/**
 * Contract every policy implements. In the shown implementations, get returns null for a missing
 * key.
 */
public interface Cache<K, V> {

    /**
     * Obtiene el nombre del la memoria caché.
     */
    String getName();

    /**
     * Habilita obtener datos por medio de una llave.
     */
    V get(K key);

    /**
     * Habilita colocar datos en el caché.
     * @param key
     */
    void put(K key, V value);

    /**
     * Habilita la eliminación de datos del caché.
     */
    void evict(K key);

    /**
     * Habilita la limpieza de  todo el caché.
     */
    void clear();

}
