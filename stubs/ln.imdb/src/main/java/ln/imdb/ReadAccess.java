package ln.imdb;

import ln.imdb.txn.ReadTransaction;

/** Stand-in for the platform's read access: a database access in a read transaction. */
public class ReadAccess extends DatabaseAccess {

    public ReadAccess(IMDBRoot root, String name, Runnable body) {
        super(root, name, body, ReadTransaction::new);
    }
}
