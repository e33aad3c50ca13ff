/*
 * Pairs an object ID, held by DefaultIdentifiable, with a fixed change event category, which the
 * change event code reads from each owner.
 */
package com.calnolio.changeevent.example;

import com.calnolio.changeevent.database.model.ChangeEventOwner;
import com.calnolio.identifiable.database.model.DefaultIdentifiable;

/**
 * An object of the application whose changes are recorded.
 */
public final class ExampleOwner extends DefaultIdentifiable implements ChangeEventOwner {

    private final short categoryID;

    public ExampleOwner(short categoryID, long objectID) {
        super(objectID);
        this.categoryID = categoryID;
    }

    @Override
    public short getChangeEventCategoryID() {
        return categoryID;
    }
}
