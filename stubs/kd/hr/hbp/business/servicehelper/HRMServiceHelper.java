/*
 * Stand-in for the platform's calls into other applications. It serves the hrcs application's
 * IHRCSMsgService alone: saveActionDy and saveActionTypeDy save the given row in the store and
 * return its id.
 */
package kd.hr.hbp.business.servicehelper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class HRMServiceHelper {

    private static final Map<String, String> SAVED_ENTITIES = new HashMap<>();

    static {
        SAVED_ENTITIES.put("saveActionDy", "hbss_action");
        SAVED_ENTITIES.put("saveActionTypeDy", "hbss_actiontype");
    }

    public static Object invokeHRMPService(String app, String service, String method, Object[] args) {
        String entityName = "hrcs".equals(app) && "IHRCSMsgService".equals(service) ? SAVED_ENTITIES.get(method) : null;
        if (entityName == null) {
            throw new UnsupportedOperationException(app + "." + service + "." + method);
        }
        DynamicObject row = (DynamicObject) args[0];
        new HRBaseServiceHelper(entityName).save(new DynamicObject[]{row});
        return row.getLong("id");
    }
}
