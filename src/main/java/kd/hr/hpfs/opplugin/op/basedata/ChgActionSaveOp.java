/*
 * Saves a change reason by mirroring it into two hbss_action records under the action type of its
 * change category. One is the main action, using the row's own number and name. The other is a
 * withdrawal action whose number ends in "_BACK" and whose name ends in the localized 撤回 text.
 * Both go through the remote hrcs saveActionDy service. The returned ids are written back to
 * action_id and backaction, and isnewchgaction is set to true. Each row's two saves run inside
 * their own TX.requiresNew block.
 */
package kd.hr.hpfs.opplugin.op.basedata;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hpfs.business.service.ChgActionService;
import kd.hr.hpfs.opplugin.validators.ChgActionSaveValidator;

/**
 * @desc: 变动事由保存操作
 */
public class ChgActionSaveOp extends HRDataBaseOp {


    /**
     * Loads existing hbss_action records by id, or generates empty ones for new actions.
     */
    private static final HRBaseServiceHelper ACTION_HELPER = new HRBaseServiceHelper("hbss_action");
    protected static final Log LOGGER =  LogFactory.getLog(ChgActionSaveOp.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        super.onPreparePropertys(args);
        args.getFieldKeys().add("actiontype");
        args.getFieldKeys().add("number");
        args.getFieldKeys().add("name");
        args.getFieldKeys().add("description");
        args.getFieldKeys().add("chgcategory");
        args.getFieldKeys().add("action");
        args.getFieldKeys().add("backaction");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.getValidators().add(new ChgActionSaveValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        for (DynamicObject dy : e.getDataEntities()) {
            String desc = dy.getString("description");
            // 变动类型
            DynamicObject chgCategory = dy.getDynamicObject("chgcategory");
            // chgcategory must be filled in; getLong on a null reference throws, and its
            // actiontype_id ties both actions to the same type.
            long actionTypeId = chgCategory.getLong("actiontype_id");
            String number = dy.getString("number");
            String name = dy.getString("name");
            // The lookup runs before the new transaction; syncHBSSAction treats an id of 0 as
            // "create a new record".
            Long hbssActionId = ChgActionService.getInstance().getHBSSActionId(name,actionTypeId,number);

            // 撤回类型
            String backMsg = ResManager.loadKDString("撤回", "ChgActionSaveOp_0", "hr-hpfs-opplugin", new Object[0]);
            // For number "A01" and name "Hire", this gives backNum "A01_BACK" and backName "Hire_"
            // followed by backMsg.
            String backNum =  number + "_BACK";
            String backName = name + "_" + backMsg;
            Long hbssBackActionId = ChgActionService.getInstance().getHBSSActionId(backName,actionTypeId,backNum);

            try (TXHandle ignored = TX.requiresNew()) {
                // 变动事由-编码，变动事由-名称，变动类型，描述
                long actionId = syncHBSSAction(number, name, hbssActionId, actionTypeId, desc);

                // 撤回标识设置
                desc = (HRStringUtils.isEmpty(desc)) ? "" : desc +  "_" + backMsg;
                // desc now holds the withdrawal text: empty stays "", so syncHBSSAction leaves the
                // description as it was; "Transfer" becomes "Transfer_" plus backMsg.
                long backActionId = syncHBSSAction(backNum, backName, hbssBackActionId, actionTypeId, desc);
                // 代理事由保存之后,变动回写id与变动事由中间表有id的事由id
                dy.set("action_id", actionId);
                // The main action is written through its id field action_id, while backaction is
                // set directly with the id value.
                dy.set("backaction", backActionId);
                dy.set("isnewchgaction", true);
            }

        }
    }

    private Long syncHBSSAction(String number, String name, Long id, Long actionTypeId, String desc) {
        DynamicObject actionDy;
        // A nonzero id reloads the existing record, so fields not set below keep their stored
        // values. Zero builds a new record whose freshly generated id is also used as masterid.
        if(id != 0){
            actionDy = ACTION_HELPER.loadSingle(id);
        }
        else{
            actionDy = ACTION_HELPER.generateEmptyDynamicObject();
            Long newId = ORM.create().genLongId("hbss_action");
            actionDy.set("id", newId);
            actionDy.set("masterid", newId);
        }
        // 变动事由-名称
        actionDy.set("name", name);
        // 变动事由-编码
        actionDy.set("number", number);
        // An empty description never overwrites the one already stored on a reloaded record.
        if (HRStringUtils.isNotEmpty(desc)) {
            // 描述
            actionDy.set("description", desc);
        }
        // 变动类型
        actionDy.set("actiontype", actionTypeId);
        actionDy.set("status","C");
        actionDy.set("enable", "1");
        // The id reported back by the hrcs service is returned, and the caller stores it on the
        // row.
        return (Long)HRMServiceHelper.invokeHRMPService("hrcs","IHRCSMsgService","saveActionDy",new Object[]{actionDy});
    }
}
