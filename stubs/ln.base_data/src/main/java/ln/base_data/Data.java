package ln.base_data;

import ln.base_data.text.Text;
import ln.base_locale.DataFormatContext;

/** Stand-in for the platform's data value: something that can be shown in a format context. */
public interface Data {

    Text format(DataFormatContext context);
}
