package ln.base_locale;

import java.time.ZoneId;
import java.util.Locale;

/** Stand-in for the platform's locale settings: German, in this machine's time zone. */
public final class BaseLocaleManager {

    private BaseLocaleManager() {
    }

    public static DataFormatContext getDataFormatContext() {
        return new DataFormatContext(Locale.GERMANY, ZoneId.systemDefault());
    }
}
