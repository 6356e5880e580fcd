/*
 * Stand-in for the platform's application cache region.
 */
package kd.hr.hbp.common.cache;

public interface IHRAppCache {

    void put(String key, Object value);

    Object get(String key);

    void remove(String key);
}
