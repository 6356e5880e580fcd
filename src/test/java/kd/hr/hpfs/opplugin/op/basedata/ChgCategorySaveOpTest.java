/*
 * Checks that saving a change category creates one hbss_actiontype row carrying its number, name
 * and description, with fixed businessdomain, status and enable values, and writes that row's id
 * to actiontype_id. A re-save updates the same row. A number or name already held by another
 * action type is rejected per row, while the other rows in the call still save.
 */
package kd.hr.hpfs.opplugin.op.basedata;

import static example.OperationHost.execute;
import static example.OperationHost.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class ChgCategorySaveOpTest {

    private final HRBaseServiceHelper actionTypes = new HRBaseServiceHelper("hbss_actiontype");
    private final HRBaseServiceHelper categories = new HRBaseServiceHelper("hpfs_chgcategory");

    private DynamicObject[] actionTypesNumbered(String number) {
        return actionTypes.query("id", new QFilter("number", "=", number).toArray());
    }

    @Test
    void saveCreatesActionTypeAndResaveUpdatesIt() {
        DynamicObject category = row("hpfs_chgcategory", "number", "T01", "name", "Transfer", "description", "Move");
        assertTrue(execute(new ChgCategorySaveOp(), "save", category).isEmpty());

        DynamicObject actionType = actionTypes.queryOne(category.getLong("actiontype_id"));
        assertEquals(Arrays.asList("T01", "Transfer", "Move", "103010", "C", "1"), Arrays.asList(actionType.getString("number"),
                actionType.getString("name"), actionType.getString("description"), actionType.getString("businessdomain"),
                actionType.getString("status"), actionType.getString("enable")));

        // The reloaded row carries its id, so the second save acts on the same category rather
        // than creating a new one.
        DynamicObject stored = categories.loadSingle(category.get("id"));
        stored.set("name", "Transfer out");
        assertTrue(execute(new ChgCategorySaveOp(), "save", stored).isEmpty());

        // Exactly one action type numbered T01, with the same id as before and the new name, shows
        // an update in place.
        DynamicObject[] rows = actionTypesNumbered("T01");
        assertEquals(1, rows.length);
        assertEquals(actionType.getLong("id"), rows[0].getLong("id"));
        assertEquals("Transfer out", rows[0].getString("name"));
    }

    @Test
    void validatorRejectsNumberOrNameHeldByAnotherActionType() {
        // An existing action type with the number T11 and the name Leave. T11 clashes on its
        // number and T12 on its name, while T13 uses neither.
        actionTypes.save(new DynamicObject[]{row("hbss_actiontype", "number", "T11", "name", "Leave")});

        // The messages come in row order: the number clash for T11, then the name clash for T12.
        assertEquals(Arrays.asList("fatal: 编码在消息协同中有重复，请修改。", "fatal: 名称在消息协同中有重复，请修改。"),
                execute(new ChgCategorySaveOp(), "save",
                        row("hpfs_chgcategory", "number", "T11", "name", "Other"),
                        row("hpfs_chgcategory", "number", "T12", "name", "Leave"),
                        row("hpfs_chgcategory", "number", "T13", "name", "Promotion")));
        // The single T11 row is the one stored above, T12 was never created, and only T13 passed
        // and got its action type.
        assertEquals(1, actionTypesNumbered("T11").length);
        assertEquals(0, actionTypesNumbered("T12").length);
        assertEquals(1, actionTypesNumbered("T13").length);
    }
}
