package com.calnolio.lisa.util;

import java.util.Collection;
import java.util.Objects;

/** Stand-in for the platform's collection helpers. */
public final class CollectionUtil {

    private CollectionUtil() {
    }

    public static void removeAllNullValues(Collection<?> collection) {
        collection.removeIf(Objects::isNull);
    }
}
