/*
 * Checks that deleting development-parameter rows removes them from the store and evicts each
 * one's businesskey from the "hpfs:DevelopParamConfig" app cache, while the key of a row that was
 * not deleted stays cached.
 */
package kd.hr.hpfs.opplugin.config;

import static example.OperationHost.execute;
import static example.OperationHost.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;

class DevParamConfigDeleteOpTest {

    @Test
    void deleteRemovesRowsAndTheirCacheEntries() {
        HRBaseServiceHelper params = new HRBaseServiceHelper("hpfs_devparamconfig");
        IHRAppCache cache = HRAppCache.get("hpfs:DevelopParamConfig");
        DynamicObject[] rows = new DynamicObject[3];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = row("hpfs_devparamconfig", "businesskey", "k" + (i + 1));
            // Each cache value is its loop index, so k3 holds 2, the value the last assertion
            // expects to survive.
            cache.put("k" + (i + 1), i);
        }
        params.save(rows);

        // Only rows[0] and rows[1] are passed in. An empty list means no validator raised a
        // message, so both rows reach the delete.
        assertTrue(execute(new DevParamConfigDeleteOp(), "delete", rows[0], rows[1]).isEmpty());

        assertNull(params.loadSingle(rows[0].get("id")));
        assertNull(params.loadSingle(rows[1].get("id")));
        assertNull(cache.get("k1"));
        assertNull(cache.get("k2"));
        assertEquals(2, cache.get("k3"));
    }
}
