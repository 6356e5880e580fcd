/*
 * Save op plug-in of the field-mapping configuration: it adds FileMapManagerSaveValidator.
 */
package kd.hr.hpfs.opplugin.config;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hpfs.opplugin.validators.FileMapManagerSaveValidator;

/**
 * @desc: 字段映射管理保存操作
 */
public class FileMapManagerSaveOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.getValidators().add(new FileMapManagerSaveValidator());
    }
}
