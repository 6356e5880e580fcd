/*
 * Stand-in for the platform's DynamicObjectCollection: the entry rows of one row.
 */
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private final DynamicObject owner;

    public DynamicObjectCollection(DynamicObject owner) {
        this.owner = owner;
    }

    @Override
    public boolean add(DynamicObject row) {
        row.setParent(owner);
        return super.add(row);
    }
}
