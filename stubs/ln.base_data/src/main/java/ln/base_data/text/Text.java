package ln.base_data.text;

import ln.base_data.Data;
import ln.base_locale.DataFormatContext;

/** Stand-in for the platform's plain text. */
public record Text(String stringValue) implements Data {

    public static final Text NIL = new Text("");

    public static Text valueOf(String value) {
        return new Text(value);
    }

    @Override
    public Text format(DataFormatContext context) {
        return this;
    }
}
