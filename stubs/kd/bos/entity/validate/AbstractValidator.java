/*
 * Stand-in for the platform's AbstractValidator: it is handed the rows, and keeps the messages that
 * validate adds for the host to read back.
 */
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {

    private ExtendedDataEntity[] dataEntities = new ExtendedDataEntity[0];
    private final List<String> messages = new ArrayList<>();
    private final Set<DynamicObject> failed = new HashSet<>();

    public abstract void validate();

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public void setDataEntities(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    public void addFatalErrorMessage(ExtendedDataEntity dataEntity, String message) {
        messages.add("fatal: " + message);
        failed.add(dataEntity.getDataEntity());
    }

    public void addWarningMessage(ExtendedDataEntity dataEntity, String message) {
        messages.add("warning: " + message);
    }

    /** Every message in order, as "fatal: text" or "warning: text". */
    public List<String> getMessages() {
        return messages;
    }

    public boolean hasFatalError(DynamicObject row) {
        return failed.contains(row);
    }
}
