/*
 * Runs the retry op on stored change-transaction logs through OperationHost.execute and checks
 * three things. A log already in status "3" gets the single fatal message from ChgRetrtValidator.
 * The logs that pass are expected to end in status "3". The scheduler is expected to get exactly
 * one dispatch per run that has passing logs, and none when every log is rejected.
 */
package kd.hr.hpfs.opplugin;

import static example.OperationHost.execute;
import static example.OperationHost.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.schedule.ScheduleDispatcher;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hpfs.business.perchg.common.ChgLogHelper;

class ChgRetryOpTest {

    /**
     * The whole expected message list for a run holding one log in status "3": ChgRetrtValidator's
     * text after its fatal level.
     */
    private static final String RETRYING = "fatal: 变动事务正在重试中，请勿重复重试。";
    private final HRBaseServiceHelper logs = new HRBaseServiceHelper(ChgLogHelper.CHG_LOG_ENTITY);

    /**
     * Saves and then reloads the log, so that callers hold the stored row; log.get("id") relies on
     * the save having given the new row an id.
     */
    private DynamicObject storedLog(String status) {
        DynamicObject log = row(ChgLogHelper.CHG_LOG_ENTITY, "transactionstatus", status);
        logs.save(new DynamicObject[]{log});
        return logs.loadSingle(log.get("id"));
    }

    private static int dispatches() {
        // The dispatcher list is shared by every run in the process, so the tests compare this
        // count before and after a run rather than against a fixed number.
        return Collections.frequency(ScheduleDispatcher.getDispatched(), "2J/7B32Z0WGS");
    }

    @Test
    void retryStoresRetryingStatusAndDispatchesOnce() {
        DynamicObject first = storedLog("2");
        DynamicObject second = storedLog("2");
        DynamicObject retrying = storedLog("3");
        int before = dispatches();

        // All three logs go in one call. OperationHost drops the row in status "3" after its fatal
        // message, so only first and second reach the op's transaction.
        List<String> messages = execute(new ChgRetryOp(), "retry", first, second, retrying);

        assertEquals(Collections.singletonList(RETRYING), messages);
        assertEquals("3", logs.loadSingle(first.get("id")).getString("transactionstatus"));
        assertEquals("3", logs.loadSingle(second.get("id")).getString("transactionstatus"));
        // The count goes up by one, not two: one dispatch covers the two logs that passed.
        assertEquals(before + 1, dispatches());
    }

    @Test
    void logAlreadyRetryingIsRejectedAndNothingIsDispatched() {
        int before = dispatches();

        // With the only row rejected, execute returns before the op's transaction runs, so the
        // dispatch count stays where it was.
        assertEquals(Collections.singletonList(RETRYING), execute(new ChgRetryOp(), "retry", storedLog("3")));
        assertEquals(before, dispatches());
    }
}
