/*
 * Moves stored change events from one owner OID to another. An event moves only when its category,
 * action and current owner all equal the configured values and an extra predicate also accepts it.
 * A matching event is rebuilt with only the owner replaced, and every other event is returned as
 * the same instance.
 */
package com.calnolio.changeevent.server.legacy;

import com.calnolio.changeevent.server.PersistentChangeEvent;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public class NewOwnerChangeEventLegacyUpdater implements ChangeEventLegacyUpdater {
    private final short categoryId;
    private final int actionId;
    private final long ownerOid;
    private final long newOwnerOid;
    private final Predicate<PersistentChangeEvent> condition;

    public NewOwnerChangeEventLegacyUpdater(short categoryId, int actionId,
                                            long ownerOid, long newOwnerOid) {
        // The default predicate accepts every event, so the category, action and owner match alone
        // decides.
        this(categoryId, actionId, ownerOid, newOwnerOid, persistentChangeEvent -> true);
    }

    public NewOwnerChangeEventLegacyUpdater(short categoryId, int actionId,
                                            long ownerOid, long newOwnerOid,
                                            Predicate<PersistentChangeEvent> condition) {
        this.categoryId = categoryId;
        this.actionId = actionId;
        this.ownerOid = ownerOid;
        this.newOwnerOid = newOwnerOid;
        this.condition = condition;
    }

    @Override
    @NotNull
    public PersistentChangeEvent handlePersistentChangeEvent(@NotNull PersistentChangeEvent persistentChangeEvent) {
        // The predicate is checked second, so it only sees events already matching category,
        // action and owner. For example, with owner 5 and new owner 7, a matching event owned by 5
        // becomes owned by 7, while one owned by 6 is left untouched.
        if (matches(persistentChangeEvent) && condition.test(persistentChangeEvent)) {
            return new PersistentChangeEvent(persistentChangeEvent.getChangeEventID(),
                    newOwnerOid,
                    persistentChangeEvent.getTimestamp(),
                    persistentChangeEvent.getUserOID(),
                    persistentChangeEvent.getCategoryID(),
                    persistentChangeEvent.getContextOID(),
                    persistentChangeEvent.getActionID(),
                    persistentChangeEvent.getParameters(),
                    false);
        }
        return persistentChangeEvent;
    }

    private boolean matches(PersistentChangeEvent persistentChangeEvent) {
        return persistentChangeEvent.getCategoryID() == categoryId &&
                persistentChangeEvent.getOwnerOID() == ownerOid &&
                persistentChangeEvent.getActionID() == actionId;
    }
}
