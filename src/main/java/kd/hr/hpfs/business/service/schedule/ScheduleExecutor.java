/*
 * Starts a schedule by handing its id to the platform's scheduler.
 */
package kd.hr.hpfs.business.service.schedule;

import kd.bos.schedule.ScheduleDispatcher;

/**
 * @desc: 调度执行
 */
public class ScheduleExecutor {

    public static void dispatch(String scheduleId) {
        ScheduleDispatcher.dispatch(scheduleId);
    }
}
