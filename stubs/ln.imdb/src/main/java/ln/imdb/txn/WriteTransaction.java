package ln.imdb.txn;

import ln.imdb.ModuleIMDB;

/** Stand-in for the platform's write transaction. */
public class WriteTransaction extends Transaction {

    public enum ExecutionPriority {
        NORMAL,
        HIGH
    }

    public WriteTransaction(String name, ModuleIMDB imdb) {
        super(name, imdb);
    }
}
