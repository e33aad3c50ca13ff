package com.calnolio.changeevent.server;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * toPersistent keeps only the parameter ID and getPersistentValue(). The column header, column key
 * and hidden flag are not carried over.
 */
public abstract class ChangeEventParameter {

    private final int parameterID;

    public ChangeEventParameter(final int parameterID) {
        super();

        this.parameterID = parameterID;
    } // ChangeEventParameter(int)

    @NotNull
    public abstract Data getColumnHeader();

    public abstract Object getColumnKey();

    public abstract Object getValue();

    /**
     * Override this method and return true if the {@link ChangeEventParameter} holds a hidden value.
     *
     * @return Whether or not this parameter holds a hidden value.
     */
    public boolean isHiddenParameter() {
        return false;
    }

    public abstract boolean isObjectIDValue();

    public int getParameterID() {
        return parameterID;
    }

    public PersistentChangeEventParameter toPersistent() {
        return new PersistentChangeEventParameter(parameterID, getPersistentValue());
    } // toPersistent()

    @Override public String toString() {
        Object value;

        // Any exception from getValue is caught here, so toString itself does not throw.
        try {
            value = getValue();
        } catch (Exception e) {
            value = "[Currently not available]";
        }

        return "[" + getClass().getSimpleName() + "] parameterID: " + parameterID + " value: " + value;
    } // toString()

    protected abstract String getPersistentValue();

} // ChangeEventParameter
