/*
 * Applies a caller-supplied transform to a stored change event only when a caller-supplied
 * predicate accepts it, and otherwise returns the input instance. Both the matching rule and the
 * rewrite come entirely from the two functions given to the constructor.
 */
package com.calnolio.changeevent.server.legacy;

import com.calnolio.changeevent.server.PersistentChangeEvent;

import java.util.function.Function;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public class AuthenticationChangeParameterLegacyUpdater implements ChangeEventLegacyUpdater {
    private final Predicate<PersistentChangeEvent> condition;
    private final Function<PersistentChangeEvent, PersistentChangeEvent> transform;

    public AuthenticationChangeParameterLegacyUpdater(Predicate<PersistentChangeEvent> condition,
                                                      Function<PersistentChangeEvent, PersistentChangeEvent> transform) {
        this.condition = condition;
        this.transform = transform;
    }

    @Override
    @NotNull
    public PersistentChangeEvent handlePersistentChangeEvent(@NotNull PersistentChangeEvent persistentChangeEvent) {
        if (condition.test(persistentChangeEvent)) {
            // The transform's result is returned unchecked, so the transform must itself return
            // non-null to meet the interface contract.
            return transform.apply(persistentChangeEvent);
        }
        return persistentChangeEvent;
    }
}
