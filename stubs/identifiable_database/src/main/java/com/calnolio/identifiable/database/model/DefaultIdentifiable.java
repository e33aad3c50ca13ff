package com.calnolio.identifiable.database.model;

/** Stand-in for the platform's object with an object ID. */
public class DefaultIdentifiable {

    private final long objectID;

    public DefaultIdentifiable(long objectID) {
        this.objectID = objectID;
    }

    public long getObjectID() {
        return objectID;
    }
}
