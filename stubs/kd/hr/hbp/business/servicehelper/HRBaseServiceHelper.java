/*
 * Stand-in for the platform's data store: rows kept in memory per entity, by id. A row read from it
 * is a copy, so a change reaches the store only when it is saved.
 */
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {

    private static final Map<String, Map<Long, DynamicObject>> STORE = new ConcurrentHashMap<>();

    private final String entityName;
    private final Map<Long, DynamicObject> rows;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
        this.rows = STORE.computeIfAbsent(entityName, name -> new ConcurrentHashMap<>());
    }

    public DynamicObject loadSingle(Object id) {
        DynamicObject row = rows.get(((Number) id).longValue());
        return row == null ? null : row.copy();
    }

    public DynamicObject queryOne(Object id) {
        return loadSingle(id);
    }

    /** The rows that match every filter; all their fields are read. */
    public DynamicObject[] query(String fields, QFilter[] filters) {
        return rows.values().stream()
                .filter(row -> Arrays.stream(filters).allMatch(filter -> filter.test(row)))
                .map(DynamicObject::copy)
                .toArray(DynamicObject[]::new);
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(entityName);
    }

    public void save(DynamicObject[] dataEntities) {
        for (DynamicObject row : dataEntities) {
            if (row.getLong("id") == 0L) {
                row.set("id", ORM.create().genLongId(entityName));
            }
            rows.put(row.getLong("id"), row.copy());
        }
    }

    public void delete(Object id) {
        rows.remove(((Number) id).longValue());
    }
}
