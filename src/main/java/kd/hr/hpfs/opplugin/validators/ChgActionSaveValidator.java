/*
 * Rejects saving a change action that is system preset, or whose code or name, or those of its
 * paired withdraw action, clash in message collaboration. For each record it reads the action type
 * from the linked change category and asks ChgActionService for an action id, where -1 signals a
 * clash. The withdraw pair is checked only once the action itself passes, so each record gets at
 * most one error.
 */
package kd.hr.hpfs.opplugin.validators;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hpfs.business.service.ChgActionService;

/**
 * 异动动作创建更新校验器
 */
public class ChgActionSaveValidator extends AbstractValidator {

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();

            DynamicObject chgCategory = dataEntity.getDynamicObject("chgcategory");
            long actionTypeId = chgCategory.getLong("actiontype_id");
            String number = dataEntity.getString("number");
            String name = dataEntity.getString("name");
            boolean issyspreset = dataEntity.getBoolean("issyspreset");
            // Preset records fail at once, with no service lookup.
            if (Boolean.TRUE.equals(issyspreset)) {
                String errMsg = ResManager.loadKDString("预置数据不支持更新", "ChgActionSaveValidator_0",
                        "hr-hpfs-opplugin", new Object[0]);
                this.addFatalErrorMessage(extendedDataEntity, errMsg);
            } else {
                // Only the value -1 is acted on; any other id lets the record go on to the
                // withdraw check.
                Long id = ChgActionService.getInstance().getHBSSActionId(name, actionTypeId, number);
                if (id == -1) {
                    // -1 表示编码或名称在消息协同中重复
                    String errMsg = ResManager.loadKDString("编码或名称在消息协同中有重复，请修改。",
                            "ChgActionSaveValidator_1", "hr-hpfs-opplugin", new Object[0]);
                    this.addFatalErrorMessage(extendedDataEntity, errMsg);
                } else {
                    // 校验对应的“撤回”动作
                    String backMsg = ResManager.loadKDString("撤回", "ChgActionSaveValidator_2",
                            "hr-hpfs-opplugin", new Object[0]);
                    // The withdraw action's code and name are derived from the action's own: code
                    // A01 and name X become A01_BACK and X_ plus the localized withdraw word,
                    // looked up under the same action type.
                    number = number + "_BACK";
                    name = name + "_" + backMsg;
                    id = ChgActionService.getInstance().getHBSSActionId(name, actionTypeId, number);
                    if (id == -1) {
                        // -1 表示编码或名称在消息协同中重复
                        String errMsg = ResManager.loadKDString("编码或名称在消息协同中有重复，请修改。",
                                "ChgActionSaveValidator_3", "hr-hpfs-opplugin", new Object[0]);
                        this.addFatalErrorMessage(extendedDataEntity, errMsg);
                    }
                }
            }

        }
    }
}
