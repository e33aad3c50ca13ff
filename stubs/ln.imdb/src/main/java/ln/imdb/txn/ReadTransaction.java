package ln.imdb.txn;

import ln.imdb.ModuleIMDB;

/** Stand-in for the platform's read transaction. */
public class ReadTransaction extends Transaction {

    public ReadTransaction(String name, ModuleIMDB imdb) {
        super(name, imdb);
    }
}
