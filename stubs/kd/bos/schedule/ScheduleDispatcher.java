/*
 * Stand-in for the platform's scheduler: it records and logs each dispatched schedule id, and runs
 * no job.
 */
package kd.bos.schedule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class ScheduleDispatcher {

    private static final Log LOGGER = LogFactory.getLog(ScheduleDispatcher.class);
    private static final List<String> DISPATCHED = new CopyOnWriteArrayList<>();

    public static void dispatch(String scheduleId) {
        DISPATCHED.add(scheduleId);
        LOGGER.info("schedule dispatched: {}", scheduleId);
    }

    public static List<String> getDispatched() {
        return DISPATCHED;
    }
}
