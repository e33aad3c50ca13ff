/*
 * Single rewrite step for stored change events: non-null event in, non-null event out, possibly
 * the same instance.
 */
package com.calnolio.changeevent.server.legacy;

import com.calnolio.changeevent.server.PersistentChangeEvent;

import org.jetbrains.annotations.NotNull;

public interface ChangeEventLegacyUpdater {
    @NotNull
    PersistentChangeEvent handlePersistentChangeEvent(@NotNull PersistentChangeEvent persistentChangeEvent);
}
