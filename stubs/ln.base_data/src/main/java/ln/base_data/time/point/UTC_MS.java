package ln.base_data.time.point;

import java.time.Instant;
import java.time.format.DateTimeFormatter;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.base_locale.DataFormatContext;

/** Stand-in for the platform's point in time: milliseconds since the epoch, UTC. */
public record UTC_MS(long millis) implements Data {

    public static UTC_MS now() {
        return new UTC_MS(System.currentTimeMillis());
    }

    @Override
    public Text format(DataFormatContext context) {
        return Text.valueOf(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm", context.locale())
                .withZone(context.zone()).format(Instant.ofEpochMilli(millis)));
    }
}
