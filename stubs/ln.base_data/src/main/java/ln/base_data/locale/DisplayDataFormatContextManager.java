package ln.base_data.locale;

import ln.base_data.Data;
import ln.base_locale.BaseLocaleManager;

/** Stand-in for the platform's display of values in the current format context. */
public final class DisplayDataFormatContextManager {

    private DisplayDataFormatContextManager() {
    }

    /** Data is formatted, null is empty, anything else is shown as its string. */
    public static String toDisplayString(Object value) {
        if (value instanceof Data data) {
            return data.format(BaseLocaleManager.getDataFormatContext()).stringValue();
        }
        return (value == null) ? "" : value.toString();
    }
}
