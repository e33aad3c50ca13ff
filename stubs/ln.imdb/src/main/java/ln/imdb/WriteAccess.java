package ln.imdb;

import ln.imdb.txn.WriteTransaction;

/** Stand-in for the platform's write access: a database access in a write transaction. */
public class WriteAccess extends DatabaseAccess {

    public WriteAccess(IMDBRoot root, String name, Runnable body) {
        super(root, name, body, WriteTransaction::new);
    }
}
