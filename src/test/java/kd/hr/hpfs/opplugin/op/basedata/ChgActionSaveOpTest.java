/*
 * Checks that saving a change action creates a pair of hbss_action rows under its category's
 * action type: the main action and a withdraw action with the suffixes "_BACK" and "_撤回".
 * Re-saving the same number and name adds no rows. The validator rejects preset data, and any
 * clash in number or name on the main action or on its withdraw pair. A final test traces each
 * return path of ChgActionSaveOp's lookup service, ChgActionService.getHBSSActionId.
 */
package kd.hr.hpfs.opplugin.op.basedata;

import static example.OperationHost.execute;
import static example.OperationHost.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hpfs.business.service.ChgActionService;

class ChgActionSaveOpTest {

    private static final String CLASH = "fatal: 编码或名称在消息协同中有重复，请修改。";
    private final HRBaseServiceHelper actions = new HRBaseServiceHelper("hbss_action");

    private static DynamicObject action(String number, String name, DynamicObject category) {
        return row("hpfs_chgaction", "number", number, "name", name, "description", "Onboard", "chgcategory", category);
    }

    private DynamicObject storedAction(String number, String name, long actionTypeId) {
        DynamicObject action = row("hbss_action", "number", number, "name", name, "actiontype", actionTypeId);
        actions.save(new DynamicObject[]{action});
        return action;
    }

    private int actionCount() {
        return actions.query("id", new QFilter[0]).length;
    }

    @Test
    void saveCreatesActionAndWithdrawActionThenResaveUpdatesThem() {
        DynamicObject category = row("hpfs_chgcategory", "number", "A-C1", "name", "Hiring");
        // The category is saved through its own op first, so that it holds the actiontype_id that
        // both action rows are expected to carry.
        execute(new ChgCategorySaveOp(), "save", category);
        DynamicObject hire = action("A01", "Hire", category);
        int before = actionCount();

        assertTrue(execute(new ChgActionSaveOp(), "save", hire).isEmpty());

        // The op is expected to write the ids of both new rows back onto hire, as "action_id" and
        // "backaction".
        DynamicObject main = actions.loadSingle(hire.get("action_id"));
        DynamicObject back = actions.loadSingle(hire.get("backaction"));
        assertEquals(Arrays.asList("A01", "Hire", "Onboard", "C", "1"), Arrays.asList(main.getString("number"),
                main.getString("name"), main.getString("description"), main.getString("status"), main.getString("enable")));
        assertEquals(Arrays.asList("A01_BACK", "Hire_撤回", "Onboard_撤回", "C", "1"), Arrays.asList(back.getString("number"),
                back.getString("name"), back.getString("description"), back.getString("status"), back.getString("enable")));
        assertEquals(category.getLong("actiontype_id"), main.getLong("actiontype"));
        assertEquals(category.getLong("actiontype_id"), back.getLong("actiontype"));
        assertTrue(hire.getBoolean("isnewchgaction"));
        assertEquals(before + 2, actionCount());

        // A fresh row with the same number and name: the service finds the existing A01 row under
        // the same action type, no other row holds "Hire", so the count stays at before + 2.
        assertTrue(execute(new ChgActionSaveOp(), "save", action("A01", "Hire", category)).isEmpty());
        assertEquals(before + 2, actionCount());
    }

    @Test
    void validatorRejectsPresetAndClashesOnTheActionOrItsWithdrawPair() {
        // The category is never saved. Its actiontype_id of 7001 differs from the 7002 of both
        // stored rows, so each match on number or name below is a clash.
        DynamicObject category = row("hpfs_chgcategory", "actiontype_id", 7001L);
        storedAction("B01", "Held", 7002L);
        storedAction("B03_BACK", "Other_撤回", 7002L);
        DynamicObject preset = action("B02", "Preset", category);
        preset.set("issyspreset", true);
        int before = actionCount();

        assertEquals(Collections.singletonList("fatal: 预置数据不支持更新"), execute(new ChgActionSaveOp(), "save", preset));
        // "B01" is held by a row under action type 7002, not 7001, so the lookup returns -1.
        assertEquals(Collections.singletonList(CLASH), execute(new ChgActionSaveOp(), "save", action("B01", "Fresh", category)));
        // A new number, but "Held" is taken by another row, so the lookup returns -1.
        assertEquals(Collections.singletonList(CLASH), execute(new ChgActionSaveOp(), "save", action("B04", "Held", category)));
        // "B03" and "Free" are unused, but the withdraw number "B03_BACK" is held under 7002, so
        // the clash comes from the pair.
        assertEquals(Collections.singletonList(CLASH), execute(new ChgActionSaveOp(), "save", action("B03", "Free", category)));
        // Every case above was fatal, so no row reached the save and the action count is
        // unchanged.
        assertEquals(before, actionCount());
    }

    @Test
    void serviceAnswersNewOwnRowOrClash() {
        ChgActionService service = ChgActionService.getInstance();
        long ownId = storedAction("S01", "Mine", 8001L).getLong("id");
        storedAction("S02", "Taken", 8001L);

        // Neither the number nor the name is found, so the lookup returns 0.
        assertEquals(0L, service.getHBSSActionId("Nobody", 8001L, "S00"));
        assertEquals(ownId, service.getHBSSActionId("Mine", 8001L, "S01"));
        // No row holds "Renamed", so allMatch over an empty array is true and the row found by
        // number is returned.
        assertEquals(ownId, service.getHBSSActionId("Renamed", 8001L, "S01"));
        // The number is found, but its actiontype is 8001, not 8002, so the lookup returns -1.
        assertEquals(-1L, service.getHBSSActionId("Mine", 8002L, "S01"));
        // "Taken" belongs to a different id than the row found by number "S01", so the lookup
        // returns -1.
        assertEquals(-1L, service.getHBSSActionId("Taken", 8001L, "S01"));
        // No row holds "S03", but the name "Mine" is held, so the lookup returns -1.
        assertEquals(-1L, service.getHBSSActionId("Mine", 8001L, "S03"));
    }
}
