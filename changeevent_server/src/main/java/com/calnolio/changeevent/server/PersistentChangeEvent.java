/*
 * Holds one change event as plain values ready for storage: owner, time, user, context, category
 * and action, plus a list of key/value parameters. The three constructors chain down to the last
 * one. It copies the parameters into a fresh list, skips null entries and can drop repeats. After
 * construction the event never changes, and readers reach the parameters only through an
 * unmodifiable view or a lookup by key.
 */
package com.calnolio.changeevent.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ln.base_data.time.point.UTC_MS;
import ln.base_util.Util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PersistentChangeEvent {

    /**
     * Zero when the event is built through the constructor that takes no ID.
     */
    private final int changeEventID;

    private final long ownerOID;

    private final UTC_MS timestamp;

    private final long userOID;

    private final long contextOID;

    private final short categoryID;

    private final int actionID;

    private final List<PersistentChangeEventParameter> parameters;

    public PersistentChangeEvent(final long ownerOID, @NotNull final UTC_MS timestamp, final long userOID, final short categoryID,
                                 final long contextOID, final int actionID,
                                 @NotNull final PersistentChangeEventParameter[] parameters, final boolean discardDuplicates) {
        // Passes 0 as changeEventID and hands every other argument on unchanged.
        this(0, ownerOID, timestamp, userOID, categoryID, contextOID, actionID, parameters, discardDuplicates);
    } // PersistentChangeEvent(...)

    public PersistentChangeEvent(final int changeEventID, final long ownerOID, @NotNull final UTC_MS timestamp,
                                 final long userOID, final short categoryID, final long contextOID, final int actionID,
                                 @NotNull final PersistentChangeEventParameter[] parameters, final boolean discardDuplicates) {
        // Arrays.asList only wraps the array. The copy made in the list constructor is what keeps
        // later writes to the caller's array out of this event.
        this(changeEventID, ownerOID, timestamp, userOID, categoryID, contextOID, actionID, Arrays.asList(parameters), discardDuplicates);
    } // PersistentChangeEvent(...)

    public PersistentChangeEvent(final int changeEventID, final long ownerOID, @NotNull final UTC_MS timestamp,
                                 final long userOID, final short categoryID, final long contextOID, final int actionID,
                                 final List<PersistentChangeEventParameter> parameters, final boolean discardDuplicates) {
        super();

        this.changeEventID = changeEventID;
        this.ownerOID = ownerOID;
        this.categoryID = categoryID;
        this.contextOID = contextOID;
        this.timestamp = timestamp;
        this.userOID = userOID;
        this.actionID = actionID;

        // A fresh list, so the caller's list or array is never shared with this event.
        this.parameters = new ArrayList<>();

        // A null list yields an event with no parameters.
        if (parameters != null) {
            for (final PersistentChangeEventParameter parameter : parameters) {
                // Null entries are skipped. With discardDuplicates, each parameter is checked only
                // against those already kept. For (1009,"a"), (1009,"a"), (1009,"b"), the second
                // is dropped and the other two are kept. Each check scans the kept list, so the
                // work grows with the square of the parameter count.
                if ((parameter != null) && (!discardDuplicates || !containsEquivalent(parameter))) {
                    this.parameters.add(parameter);
                } // if
            } // for
        } // if
    } // PersistentChangeEvent(...)

    public int getChangeEventID() {
        return changeEventID;
    } // getChangeEventID()

    public short getCategoryID() {
        return categoryID;
    } // getCategoryID()

    public long getContextOID() {
        return contextOID;
    } // getContextOID()

    public int getActionID() {
        return actionID;
    } // getActionID()

    public long getOwnerOID() {
        return ownerOID;
    } // getOwnerOID()

    public long getUserOID() {
        return userOID;
    } // getUserOID()

    @NotNull
    public UTC_MS getTimestamp() {
        return timestamp;
    } // getTimestamp()

    public List<PersistentChangeEventParameter> getParameters() {
        // A read-only view over the internal list, so callers cannot add or remove parameters.
        return Collections.unmodifiableList(parameters);
    } // getParameters()

    @Nullable
    public String getParameterValue(final int key) {
        // Returns the value of the first parameter with the key, in the order the constructor
        // kept. A null result means either that no such key exists or that the stored value is
        // null.
        for (final PersistentChangeEventParameter parameter : parameters) {
            if (key == parameter.getKey()) {
                return parameter.getValue();
            } // if
        } // for

        return null;
    } // getParameterValue(int)

    private boolean containsEquivalent(final PersistentChangeEventParameter parameterToMatch) {
        for (final PersistentChangeEventParameter parameter : parameters) {
            // Equivalent means the same key and values that are equal by Util.equals. The
            // parameter's own equals method is not used here.
            if ((parameter.getKey() == parameterToMatch.getKey()) && Util.equals(parameter.getValue(),
                    parameterToMatch.getValue())) {

                return true;
            } // if
        } // for

        return false;
    } // containsEquivalent(PersistentChangeEventParameter)

} // PersistentChangeEvent
