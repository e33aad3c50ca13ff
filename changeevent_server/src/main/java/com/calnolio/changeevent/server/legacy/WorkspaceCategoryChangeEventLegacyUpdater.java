/*
 * Reassigns stored change events from the workspace-element category to the workspace category by
 * building a new event with all other fields copied. Events in any other category are returned as
 * the same instance.
 */
package com.calnolio.changeevent.server.legacy;

import com.calnolio.changeevent.server.ChangeEventKeys.CategoryID;
import com.calnolio.changeevent.server.PersistentChangeEvent;

import org.jetbrains.annotations.NotNull;

public final class WorkspaceCategoryChangeEventLegacyUpdater implements ChangeEventLegacyUpdater {
    @Override
    @NotNull
    public PersistentChangeEvent handlePersistentChangeEvent(@NotNull PersistentChangeEvent persistentChangeEvent) {
        // Events of the legacy category 20 are moved to category 13
        if (persistentChangeEvent.getCategoryID() == CategoryID.WORKSPACE_ELEMENT) {
            // Only the category argument differs from the original event, so the change event ID,
            // owner, timestamp, user, context, action and parameters carry over unchanged.
            return new PersistentChangeEvent(persistentChangeEvent.getChangeEventID(),
                    persistentChangeEvent.getOwnerOID(),
                    persistentChangeEvent.getTimestamp(),
                    persistentChangeEvent.getUserOID(),
                    CategoryID.WORKSPACE,
                    persistentChangeEvent.getContextOID(),
                    persistentChangeEvent.getActionID(),
                    persistentChangeEvent.getParameters(),
                    false);
        }
        return persistentChangeEvent;
    }
}
