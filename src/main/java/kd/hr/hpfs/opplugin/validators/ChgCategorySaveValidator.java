/*
 * Rejects saving change categories whose code or name is already used by an action type in message
 * collaboration. One batch query loads the stored rows of all records being saved, keyed by id, to
 * learn which action type each is already linked to. That action type is then left out of the
 * search, so a category does not clash with its own. The code is checked before the name, and each
 * record gets at most one error.
 */
package kd.hr.hpfs.opplugin.validators;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRObjectUtils;

public class ChgCategorySaveValidator extends AbstractValidator {

    private static final Log LOGGER = LogFactory.getLog(ChgCategorySaveValidator.class);
    private static final HRBaseServiceHelper actionTypeHelper = new HRBaseServiceHelper("hbss_actiontype");
    private static final HRBaseServiceHelper chgCategoryHelper = new HRBaseServiceHelper("hpfs_chgcategory");

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = getDataEntities();

        List<Long> ids = Arrays.stream(dataEntities)
                .map(dy -> dy.getDataEntity().getLong("id"))
                .collect(Collectors.toList());

        // One query covers the whole batch rather than one per record; records not yet stored
        // match no row.
        DynamicObject[] chgCategoryArr = chgCategoryHelper.query("id,actiontype", new QFilter("id", "in", ids).toArray());
        Map<Long, DynamicObject> dbChgCategoryMap = new HashMap<>(chgCategoryArr.length);
        for (DynamicObject chgCategory : chgCategoryArr) {
            dbChgCategoryMap.put(chgCategory.getLong("id"), chgCategory);
        }

        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            String number = dataEntity.getString("number");
            String name = dataEntity.getString("name");

            // This is null for a record with no stored row, in which case both filters search
            // every action type.
            DynamicObject dbDy = dbChgCategoryMap.get(dataEntity.getLong("id"));

            QFilter numFilter = new QFilter("number", "=", number);
            QFilter nameFilter = new QFilter("name", "=", name);

            if (!HRObjectUtils.isEmpty(dbDy)) {
                long actionTypeId = dbDy.getLong("actiontype.id");
                LOGGER.info("###ChgCategorySaveValidator.validate, actionTypeId:{}", actionTypeId);
                // A non-positive id is treated as no linked action type, so nothing is excluded.
                if (actionTypeId > 0L) {
                    // 排除自身
                    QFilter idFilter = new QFilter("id", "!=", actionTypeId);
                    numFilter.and(idFilter);
                    nameFilter.and(idFilter);
                }

            }

            DynamicObject[] dbActionTypeArr = actionTypeHelper.query("id", numFilter.toArray());
            if (!HRArrayUtils.isEmpty(dbActionTypeArr)) {
                String errMsg = ResManager.loadKDString("编码在消息协同中有重复，请修改。",
                        "ChgCategorySaveValidator_0", "hr-hpfs-opplugin", new Object[0]);
                this.addFatalErrorMessage(extendedDataEntity, errMsg);
            } else {
                // The name is queried only when the code is free, so a code clash hides any name
                // clash.
                dbActionTypeArr = actionTypeHelper.query("id", nameFilter.toArray());
                if (!HRArrayUtils.isEmpty(dbActionTypeArr)) {
                    String errMsg = ResManager.loadKDString("名称在消息协同中有重复，请修改。",
                            "ChgCategorySaveValidator_1", "hr-hpfs-opplugin", new Object[0]);
                    this.addFatalErrorMessage(extendedDataEntity, errMsg);
                }
            }
        }
    }
}
