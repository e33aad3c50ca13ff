package ln.base_locale;

import java.time.ZoneId;
import java.util.Locale;

/** Stand-in for the platform's context in which values are formatted. */
public record DataFormatContext(Locale locale, ZoneId zone) {
}
