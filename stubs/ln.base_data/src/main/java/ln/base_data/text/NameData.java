package ln.base_data.text;

import ln.base_data.Data;
import ln.base_locale.DataFormatContext;

/** Stand-in for the platform's name of an object or a person. */
public record NameData(String name) implements Data {

    @Override
    public Text format(DataFormatContext context) {
        return Text.valueOf(name);
    }
}
