package ln.base_data.time.interval;

import java.time.LocalDate;

/** Stand-in for the platform's interval of days, both ends included. */
public record DateInterval(LocalDate start, LocalDate end) {
}
