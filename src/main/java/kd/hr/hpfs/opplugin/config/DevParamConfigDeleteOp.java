/*
 * Clears cached development parameter entries after a delete: each deleted row's businesskey is
 * removed from the "hpfs:DevelopParamConfig" app cache.
 */
package kd.hr.hpfs.opplugin.config;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * @desc：人事开发配置，删除时，清缓存
 */
public class DevParamConfigDeleteOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        // businesskey has to be loaded here because it is the cache key removed after the delete.
        args.getFieldKeys().add("businesskey");
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        IHRAppCache ihrAppCache = HRAppCache.get("hpfs:DevelopParamConfig");
        DynamicObject[] dataEntities = args.getDataEntities();
        for(DynamicObject dataEntity : dataEntities) {
            ihrAppCache.remove(dataEntity.getString("businesskey"));
        }
    }

}
