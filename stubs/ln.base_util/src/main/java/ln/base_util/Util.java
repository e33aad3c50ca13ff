package ln.base_util;

import java.util.Objects;

/** Stand-in for the platform's general helpers. */
public final class Util {

    private Util() {
    }

    /** Null-safe equality. */
    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
