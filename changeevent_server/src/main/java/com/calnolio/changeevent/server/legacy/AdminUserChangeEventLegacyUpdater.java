/*
 * Rewrites stored change events whose user OID equals the legacy admin constant so they carry a
 * user ID taken from a supplier, copying every other field into a new event. Events with any other
 * user OID are returned as the same instance.
 */
package com.calnolio.changeevent.server.legacy;

import com.calnolio.changeevent.server.ChangeEventKeys;
import com.calnolio.changeevent.server.PersistentChangeEvent;

import java.util.function.LongSupplier;

import org.jetbrains.annotations.NotNull;

public class AdminUserChangeEventLegacyUpdater implements ChangeEventLegacyUpdater {
    /**
     * This is queried once per matching event and never for other events, so the ID is resolved
     * lazily and can differ between calls.
     */
    private final LongSupplier userIdSupplier;

    public AdminUserChangeEventLegacyUpdater(LongSupplier userIdSupplier) {
        this.userIdSupplier = userIdSupplier;
    }

    @Override
    @NotNull
    public PersistentChangeEvent handlePersistentChangeEvent(@NotNull PersistentChangeEvent persistentChangeEvent) {
        // Events stored with the legacy user OID -3 are reassigned to the supplied user
        if (persistentChangeEvent.getUserOID() == ChangeEventKeys.LEGACY_ADMIN_USER) {
            return new PersistentChangeEvent(persistentChangeEvent.getChangeEventID(),
                    persistentChangeEvent.getOwnerOID(),
                    persistentChangeEvent.getTimestamp(),
                    userIdSupplier.getAsLong(),
                    persistentChangeEvent.getCategoryID(),
                    persistentChangeEvent.getContextOID(),
                    persistentChangeEvent.getActionID(),
                    persistentChangeEvent.getParameters(),
                    false);
        }
        return persistentChangeEvent;
    }
}
