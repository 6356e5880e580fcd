/*
 * Stores change-transaction logs.
 */
package kd.hr.hpfs.business.perchg.common;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @desc: 变动事务日志
 */
public class ChgLogHelper {

    /**
     * 变动事务日志实体
     */
    public static final String CHG_LOG_ENTITY = "hpfs_chglog";
    private static final HRBaseServiceHelper CHG_LOG_HELPER = new HRBaseServiceHelper(CHG_LOG_ENTITY);

    /**
     * Saves the whole batch in one call.
     */
    public static void save(DynamicObject[] chgLogs) {
        CHG_LOG_HELPER.save(chgLogs);
    }
}
