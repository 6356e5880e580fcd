/*
 * Finds the hbss_action record that a change action maps to in message collaboration. 0 means no
 * record holds the number or the name, so a new one is made. A record's id means the number is
 * held by that record of the same action type and no other record holds the name, so that record
 * is updated. -1 means the number or the name clashes with another record.
 */
package kd.hr.hpfs.business.service;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;

/**
 * @desc: 变动事由服务
 */
public class ChgActionService {

    private static final ChgActionService INSTANCE = new ChgActionService();
    private static final HRBaseServiceHelper ACTION_HELPER = new HRBaseServiceHelper("hbss_action");

    public static ChgActionService getInstance() {
        return INSTANCE;
    }

    public Long getHBSSActionId(String name, long actionTypeId, String number) {
        DynamicObject[] numberDys = ACTION_HELPER.query("id,actiontype", new QFilter("number", "=", number).toArray());
        DynamicObject[] nameDys = ACTION_HELPER.query("id", new QFilter("name", "=", name).toArray());
        if (HRArrayUtils.isEmpty(numberDys) && HRArrayUtils.isEmpty(nameDys)) {
            return 0L;
        }
        if (!HRArrayUtils.isEmpty(numberDys) && numberDys[0].getLong("actiontype") == actionTypeId) {
            long id = numberDys[0].getLong("id");
            if (Arrays.stream(nameDys).allMatch(dy -> dy.getLong("id") == id)) {
                return id;
            }
        }
        // -1 表示编码或名称在消息协同中重复
        return -1L;
    }
}
