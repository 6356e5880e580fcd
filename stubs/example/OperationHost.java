/*
 * Stand-in for the platform's part in an operation: it runs one op plug-in on the rows that a user
 * selected, as the platform does. main runs each operation of the project once on rows of its own.
 */
package example;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.ScheduleDispatcher;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hpfs.business.perchg.common.ChgLogHelper;
import kd.hr.hpfs.opplugin.ChgRetryOp;
import kd.hr.hpfs.opplugin.config.DevParamConfigDeleteOp;
import kd.hr.hpfs.opplugin.config.FileMapManagerSaveOp;
import kd.hr.hpfs.opplugin.op.basedata.ChgActionSaveOp;
import kd.hr.hpfs.opplugin.op.basedata.ChgCategorySaveOp;

public class OperationHost {

    /**
     * Runs operation with plugIn on rows and returns every validator message in order. Rows with a
     * fatal message are left out; "save" and "delete" do their own work on the store.
     */
    public static List<String> execute(HRDataBaseOp plugIn, String operation, DynamicObject... rows) {
        // The field keys a plug-in adds to these args are never read. On the platform, only the
        // fields named in this event are loaded into the rows the plug-in gets.
        plugIn.onPreparePropertys(new PreparePropertysEventArgs());
        AddValidatorsEventArgs validatorsArgs = new AddValidatorsEventArgs();
        plugIn.onAddValidators(validatorsArgs);

        ExtendedDataEntity[] dataEntities = Arrays.stream(rows).map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new);
        List<String> messages = new ArrayList<>();
        List<DynamicObject> passed = new ArrayList<>(Arrays.asList(rows));
        for (AbstractValidator validator : validatorsArgs.getValidators()) {
            validator.setDataEntities(dataEntities);
            validator.validate();
            messages.addAll(validator.getMessages());
            passed.removeIf(validator::hasFatalError);
        }
        if (passed.isEmpty()) {
            return messages;
        }

        DynamicObject[] dataRows = passed.toArray(new DynamicObject[0]);
        // No transaction is opened around the store writes. On the platform,
        // beginOperationTransaction runs inside the operation's transaction, and
        // afterExecuteOperationTransaction runs only after that transaction has committed.
        plugIn.beginOperationTransaction(new BeginOperationTransactionArgs(dataRows));
        for (DynamicObject row : dataRows) {
            HRBaseServiceHelper store = new HRBaseServiceHelper(row.getEntityName());
            if ("save".equals(operation)) {
                store.save(new DynamicObject[]{row});
            } else if ("delete".equals(operation)) {
                store.delete(row.get("id"));
            }
        }
        plugIn.afterExecuteOperationTransaction(new AfterOperationArgs(dataRows));
        return messages;
    }

    /** A new row of entity, with the given key, value pairs. */
    public static DynamicObject row(String entity, Object... keyValues) {
        DynamicObject row = new DynamicObject(entity);
        for (int i = 0; i < keyValues.length; i += 2) {
            row.set((String) keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    /** Adds row to owner's entry collection key, and returns row. */
    public static DynamicObject entry(DynamicObject owner, String key, DynamicObject row) {
        owner.getDynamicObjectCollection(key).add(row);
        return row;
    }

    public static void main(String[] args) {
        HRBaseServiceHelper actionTypes = new HRBaseServiceHelper("hbss_actiontype");
        HRBaseServiceHelper actions = new HRBaseServiceHelper("hbss_action");

        System.out.println("== save change categories");
        DynamicObject transfer = row("hpfs_chgcategory", "number", "C01", "name", "Transfer", "description", "Move");
        show(execute(new ChgCategorySaveOp(), "save", transfer));
        show(execute(new ChgCategorySaveOp(), "save", row("hpfs_chgcategory", "number", "C02", "name", "Transfer")));
        show(new HRBaseServiceHelper("hpfs_chgcategory"), "number", "name", "actiontype_id");
        show(actionTypes, "id", "number", "name", "description", "businessdomain", "status", "enable");

        System.out.println("== save change actions");
        show(execute(new ChgActionSaveOp(), "save",
                row("hpfs_chgaction", "number", "A01", "name", "Hire", "description", "Onboard", "chgcategory", transfer),
                row("hpfs_chgaction", "number", "A02", "name", "Preset", "issyspreset", true, "chgcategory", transfer)));
        show(new HRBaseServiceHelper("hpfs_chgaction"), "number", "name", "action_id", "backaction", "isnewchgaction");
        show(actions, "id", "number", "name", "description", "actiontype", "status", "enable");

        System.out.println("== retry change-transaction logs");
        HRBaseServiceHelper logs = new HRBaseServiceHelper(ChgLogHelper.CHG_LOG_ENTITY);
        for (String status : new String[]{"2", "2", "3"}) {
            logs.save(new DynamicObject[]{row(ChgLogHelper.CHG_LOG_ENTITY, "transactionstatus", status)});
        }
        show(logs, "id", "transactionstatus");
        show(execute(new ChgRetryOp(), "retry", logs.query("id", new QFilter[0])));
        show(logs, "id", "transactionstatus");
        System.out.println("dispatched: " + ScheduleDispatcher.getDispatched());

        System.out.println("== delete development parameters");
        HRBaseServiceHelper params = new HRBaseServiceHelper("hpfs_devparamconfig");
        IHRAppCache cache = HRAppCache.get("hpfs:DevelopParamConfig");
        for (String key : new String[]{"k1", "k2", "k3"}) {
            params.save(new DynamicObject[]{row("hpfs_devparamconfig", "businesskey", key)});
            cache.put(key, "value of " + key);
        }
        show(execute(new DevParamConfigDeleteOp(), "delete",
                params.query("id", new QFilter("businesskey", "in", Arrays.asList("k1", "k2")).toArray())));
        show(params, "businesskey");
        System.out.println("cache: k1=" + cache.get("k1") + ", k2=" + cache.get("k2") + ", k3=" + cache.get("k3"));

        System.out.println("== save field-mapping configurations");
        DynamicObject education = row("hspm_infogroup", "id", 501L, "name", "Education", "number", "edu");
        DynamicObject clean = row("hpfs_filemapmanager", "number", "M01");
        DynamicObject twice = row("hpfs_filemapmanager", "number", "M02");
        entry(clean, "entryentity", row("entryentity", "id", 11L, "sourceentry", "n_extinfo_fields",
                "billinfogroup", "Degree", "targetentity", education));
        entry(twice, "entryentity", row("entryentity", "id", 21L, "sourceentry", "n_extinfo_fields",
                "billinfogroup", "Degree", "targetentity", education));
        entry(twice, "entryentity", row("entryentity", "id", 22L, "sourceentry", "n_extinfo_fields",
                "billinfogroup", "School", "targetentity", education));
        show(execute(new FileMapManagerSaveOp(), "save", clean, twice));
        show(new HRBaseServiceHelper("hpfs_filemapmanager"), "number");
    }

    private static void show(List<String> messages) {
        messages.forEach(message -> System.out.println("  " + message));
    }

    private static void show(HRBaseServiceHelper store, String... fields) {
        for (DynamicObject row : store.query("", new QFilter[0])) {
            StringBuilder line = new StringBuilder("  stored:");
            for (String field : fields) {
                line.append(' ').append(field).append('=').append(row.getString(field));
            }
            System.out.println(line);
        }
    }
}
