/*
 * Saves a change category by mirroring it into an hbss_actiontype record through the remote hrcs
 * saveActionTypeDy service, then storing the returned id in the row's actiontype_id. The stored
 * rows are read in one batch query, so the action-type link already in the database decides which
 * record is updated. A row not yet stored, or one whose link is 0 or no longer loads, gets a
 * freshly generated empty record instead. Each row's sync runs in its own TX.requiresNew block.
 */
package kd.hr.hpfs.opplugin.op.basedata;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hpfs.opplugin.validators.ChgCategorySaveValidator;

/**
 * @desc: 变动类型保存操作
 */
public class ChgCategorySaveOp extends HRDataBaseOp {


    private static final Log LOGGER = LogFactory.getLog(ChgCategorySaveOp.class);
    private static final HRBaseServiceHelper actionTypeHelper = new HRBaseServiceHelper("hbss_actiontype");
    private static final HRBaseServiceHelper chgCategoryHelper = new HRBaseServiceHelper("hpfs_chgcategory");

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        super.onPreparePropertys(args);
        args.getFieldKeys().add("actiontype");
        args.getFieldKeys().add("number");
        args.getFieldKeys().add("name");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.getValidators().add(new ChgCategorySaveValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        // Rows not yet in the database find no match in this query and fall into the empty-object
        // branch below.
        List<Long> ids = Arrays.stream(dataEntities).map(item -> item.getLong("id")).collect(Collectors.toList());
        DynamicObject[] chgCategoryArr = chgCategoryHelper.query("id,actiontype", new QFilter("id", "in", ids).toArray());
        Map<Long, DynamicObject> dbChgCategoryMap = new HashMap<>(chgCategoryArr.length);
        for (DynamicObject chgCategory : chgCategoryArr) {
            dbChgCategoryMap.put(chgCategory.getLong("id"), chgCategory);
        }
        // 变动类型
        for (DynamicObject dy : dataEntities) {
            // The stored row, not the incoming one, is used here, so the update follows the link
            // saved before this operation.
            DynamicObject dbDy = dbChgCategoryMap.get(dy.getLong("id"));
            DynamicObject hrcsActionType = null;
            if(HRObjectUtils.isEmpty(dbDy)){
                hrcsActionType = actionTypeHelper.generateEmptyDynamicObject();
            } else {
                // The id is read through the actiontype reference on the queried row; a value of 0
                // or below means no link and skips the query.
                long actionTypeId = dbDy.getLong("actiontype.id");
                LOGGER.info("###ChgCategorySaveOp.beginOperationTransaction, actionId:{}", actionTypeId);
                if(actionTypeId > 0) {
                    hrcsActionType = actionTypeHelper.queryOne(actionTypeId);
                }
                // Covers both a missing link and a linked record that queryOne did not return.
                if(HRObjectUtils.isEmpty(hrcsActionType)){
                    hrcsActionType = actionTypeHelper.generateEmptyDynamicObject();
                }
            }

            if( null != hrcsActionType ) {
                try (TXHandle ignored = TX.requiresNew()) {
                    long actionTypeId = syncHrcsAction(hrcsActionType, dy);
                    LOGGER.info("###ChgCategorySaveOp.beginOperationTransaction, actionTypeId:{}", actionTypeId);
                    // For a new record this sets the link that later saves will find at dbDy's
                    // actiontype.id.
                    dy.set("actiontype_id", actionTypeId);
                }
            }
        }
    }

    private long syncHrcsAction(DynamicObject hrcsActionType, DynamicObject hrActionType) {
        // businessdomain, status and enable are fixed values, set the same way on every save.
        hrcsActionType.set("businessdomain", "103010");
        // name and description are copied as raw values with get, while number is copied as a
        // string.
        hrcsActionType.set("name", hrActionType.get("name"));
        hrcsActionType.set("number", hrActionType.getString("number"));
        hrcsActionType.set("status", "C");
        hrcsActionType.set("enable", "1");
        hrcsActionType.set("description", hrActionType.get("description"));

        // The id returned by the hrcs service is cast to Long and unboxed into the long return
        // value.
        return (Long) HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSMsgService", "saveActionTypeDy", new Object[]{hrcsActionType});
    }
}
