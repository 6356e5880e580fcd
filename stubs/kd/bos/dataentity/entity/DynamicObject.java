/*
 * Stand-in for the platform's DynamicObject: one row of an entity, its values kept in a map.
 */
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObject {

    private final String entityName;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private Object parent;

    /**
     * The row is built from an entity name alone, and any key can be set and read. The platform's
     * DynamicObject is built from a DynamicObjectType that defines its properties.
     */
    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    /** "a.b" reads b of the row held in a; "a.id" falls back to "a_id" when a holds no row. */
    public Object get(String key) {
        int dot = key.indexOf('.');
        if (dot < 0) {
            return values.get(key);
        }
        String ref = key.substring(0, dot);
        DynamicObject row = (DynamicObject) values.get(ref);
        if (row == null) {
            return "id".equals(key.substring(dot + 1)) ? values.get(ref + "_id") : null;
        }
        return row.get(key.substring(dot + 1));
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public long getLong(String key) {
        Object value = get(key);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public boolean getBoolean(String key) {
        Object value = get(key);
        return value != null && (Boolean) value;
    }

    public DynamicObject getDynamicObject(String key) {
        return (DynamicObject) get(key);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String key) {
        return (DynamicObjectCollection) values.computeIfAbsent(key, k -> new DynamicObjectCollection(this));
    }

    public Object getParent() {
        return parent;
    }

    void setParent(Object parent) {
        this.parent = parent;
    }

    /** A deep copy, as a row read from the store is. */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(entityName);
        values.forEach((key, value) -> {
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = copy.getDynamicObjectCollection(key);
                ((DynamicObjectCollection) value).forEach(row -> rows.add(row.copy()));
            } else {
                copy.set(key, value instanceof DynamicObject ? ((DynamicObject) value).copy() : value);
            }
        });
        return copy;
    }
}
