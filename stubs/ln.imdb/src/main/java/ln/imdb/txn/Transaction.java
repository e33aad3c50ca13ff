package ln.imdb.txn;

import ln.imdb.DatabaseAccess;
import ln.imdb.ModuleIMDB;

/** Stand-in for the platform's transaction: the one of the current database access. */
public abstract class Transaction {

    private final String name;
    private final ModuleIMDB imdb;

    protected Transaction(String name, ModuleIMDB imdb) {
        this.name = name;
        this.imdb = imdb;
    }

    public static Transaction current() {
        return DatabaseAccess.current().getTransaction();
    }

    public String getName() {
        return name;
    }

    public ModuleIMDB getIMDB() {
        return imdb;
    }
}
