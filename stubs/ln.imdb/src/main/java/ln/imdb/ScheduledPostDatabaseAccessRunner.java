package ln.imdb;

import java.util.function.BiConsumer;

/** Stand-in for the platform's runner that a database access runs after it has ended. */
public interface ScheduledPostDatabaseAccessRunner {

    void run(Context context);

    interface Context {

        /** Executes the access; an exception it throws is handed to the handler. */
        void executeDatabaseAccess(DatabaseAccess access, BiConsumer<Exception, DatabaseAccess> exceptionHandler);
    }
}
