/*
 * Marks the selected change-transaction logs as retrying before the operation's transaction, then
 * starts the retry schedule once after it if any log still shows that status. ChgRetrtValidator is
 * added before any of this runs. beginOperationTransaction writes status "3" to every log and
 * saves the whole batch through ChgLogHelper. afterExecuteOperationTransaction reads the same
 * entities back and calls ScheduleExecutor.dispatch with RETRY_SCHEDULE_ID at most once, however
 * many logs match.
 */
package kd.hr.hpfs.opplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hpfs.business.perchg.common.ChgLogHelper;
import kd.hr.hpfs.business.service.schedule.ScheduleExecutor;
import kd.hr.hpfs.opplugin.validators.ChgRetrtValidator;

/**
 * @desc: 变动事务处理重试逻辑
 */
public class ChgRetryOp extends HRDataBaseOp {

    private static final Log LOGGER =  LogFactory.getLog(ChgRetryOp.class);
    /**
     * 变动事务处理重试调度ID
     */
    private static final String RETRY_SCHEDULE_ID = "2J/7B32Z0WGS";

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new ChgRetrtValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        // Declares the fields to load on each log for this operation; transactionstatus is both
        // written and read later.
        evt.getFieldKeys().add("transactionstatus");
        evt.getFieldKeys().add("consumer");
        evt.getFieldKeys().add("params");
        evt.getFieldKeys().add("billid");
        evt.getFieldKeys().add("billsource");
        evt.getFieldKeys().add("appid");
        evt.getFieldKeys().add("chgrecord");
        evt.getFieldKeys().add("event");
        evt.getFieldKeys().add("errorlog");
        evt.getFieldKeys().add("rtparams");
        evt.getFieldKeys().add("transactionstatus");
        evt.getFieldKeys().add("consumeexetime");
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs evt) {
        // The base handling runs first, and only then are the logs set to the retrying status.
        super.beginOperationTransaction(evt);

        // 重试前, 更新事务处理状态为:重试中
        DynamicObject[] chgLogs = evt.getDataEntities();
        for(DynamicObject chgLog : chgLogs){
            chgLog.set("transactionstatus", "3");
        }
        // All logs are saved in a single batch call after the loop, not one by one inside it.
        ChgLogHelper.save(chgLogs);
    }

    /**
     * 重试完成后，如果仍然失败，继续重试
     */
    public void afterExecuteOperationTransaction(AfterOperationArgs evt){

        DynamicObject[] chgLogs = evt.getDataEntities();
        for(DynamicObject chgLog : chgLogs){
            // The first log still at "3" is enough; the early return keeps the dispatch to one
            // call per operation, and an empty selection goes straight to the log line.
            if(chgLog.getString("transactionstatus").equals("3")){
                ScheduleExecutor.dispatch(RETRY_SCHEDULE_ID);
                return;
            }
        }

        LOGGER.info("No-chgLog-need-to-retry.");
    }
}
