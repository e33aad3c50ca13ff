package ln.base_data.other;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.base_locale.DataFormatContext;

/** Stand-in for the platform's boolean value. */
public record Bool(boolean isTrue) implements Data {

    public static Bool valueOf(boolean value) {
        return new Bool(value);
    }

    @Override
    public Text format(DataFormatContext context) {
        return Text.valueOf(isTrue ? "ja" : "nein");
    }
}
