/*
 * Rejects retrying a change-transaction log that is already being retried, that is one whose
 * transactionstatus is "3". Other logs pass.
 */
package kd.hr.hpfs.opplugin.validators;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * 变动事务处理重试校验器
 */
public class ChgRetrtValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity extendedDataEntity : getDataEntities()) {
            // 事务处理状态为重试中, 不能再次重试
            if ("3".equals(extendedDataEntity.getDataEntity().getString("transactionstatus"))) {
                String errMsg = ResManager.loadKDString("变动事务正在重试中，请勿重复重试。", "ChgRetrtValidator_0",
                        "hr-hpfs-opplugin", new Object[0]);
                this.addFatalErrorMessage(extendedDataEntity, errMsg);
            }
        }
    }
}
