package ln.imdb;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import ln.imdb.txn.Transaction;

/**
 * Stand-in for the platform's database access: execute() runs the body on this thread with the access and its
 * transaction current, then its post-access runners, and after the access has ended the scheduled ones.
 */
public abstract class DatabaseAccess {

    private static final ThreadLocal<DatabaseAccess> CURRENT = new ThreadLocal<>();

    private final IMDBRoot root;
    private final String name;
    private final Runnable body;
    private final BiFunction<String, ModuleIMDB, Transaction> transactionFactory;
    private final Map<String, PostDatabaseAccessRunner> postRunners = new LinkedHashMap<>();
    private final Map<String, ScheduledPostDatabaseAccessRunner> scheduledRunners = new LinkedHashMap<>();
    private DatabaseAccess baseOriginAccess;
    private Transaction transaction;

    protected DatabaseAccess(IMDBRoot root, String name, Runnable body,
                             BiFunction<String, ModuleIMDB, Transaction> transactionFactory) {
        this.root = root;
        this.name = name;
        this.body = body;
        this.transactionFactory = transactionFactory;
    }

    public static DatabaseAccess current() {
        return CURRENT.get();
    }

    public IMDBRoot getRoot() {
        return root;
    }

    /** The outermost access that this one runs in, or null when it runs in none. */
    public DatabaseAccess getBaseOriginAccess() {
        return baseOriginAccess;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public PostDatabaseAccessRunner getPostDatabaseAccessRunner(String key) {
        return postRunners.get(key);
    }

    public void addPostDatabaseAccessRunner(String key, PostDatabaseAccessRunner runner) {
        postRunners.put(key, runner);
    }

    public void addScheduledPostDatabaseAccessRunner(String key, ScheduledPostDatabaseAccessRunner runner) {
        scheduledRunners.put(key, runner);
    }

    public void execute() {
        DatabaseAccess outer = CURRENT.get();
        baseOriginAccess = (outer == null) ? null : (outer.baseOriginAccess == null) ? outer : outer.baseOriginAccess;
        transaction = transactionFactory.apply(name, root.getIMDB());
        CURRENT.set(this);
        try {
            body.run();
            for (PostDatabaseAccessRunner runner : List.copyOf(postRunners.values())) {
                runner.run();
            }
        } finally {
            CURRENT.set(outer);
        }
        for (ScheduledPostDatabaseAccessRunner runner : scheduledRunners.values()) {
            runner.run((access, exceptionHandler) -> {
                try {
                    access.execute();
                } catch (RuntimeException e) {
                    exceptionHandler.accept(e, access);
                }
            });
        }
    }
}
