package ln.base_log;

import ln.base_data.text.Text;

/** Stand-in for the platform's logger: writes to standard error. */
public final class Logger {

    private Logger() {
    }

    public static void fatal(Text message, Throwable throwable) {
        System.err.println("FATAL " + message.stringValue());
        throwable.printStackTrace();
    }
}
