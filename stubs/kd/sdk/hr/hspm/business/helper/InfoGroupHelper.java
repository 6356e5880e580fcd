/*
 * Stand-in for the person-file application's InfoGroupHelper, answered from the stand-in store: an
 * info-group row (entity INFO_GROUP) with that number and its single-row flag.
 */
package kd.sdk.hr.hspm.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class InfoGroupHelper {

    public static final String INFO_GROUP = "hspm_infogroup";

    public static boolean isSingleRowTpl(String number) {
        if (number == null) {
            return false;
        }
        DynamicObject[] groups = new HRBaseServiceHelper(INFO_GROUP).query("singlerow", new QFilter("number", "=", number).toArray());
        return groups.length > 0 && groups[0].getBoolean("singlerow");
    }
}
