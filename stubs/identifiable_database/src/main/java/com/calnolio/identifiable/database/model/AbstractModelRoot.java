package com.calnolio.identifiable.database.model;

import ln.imdb.DatabaseAccess;
import ln.imdb.IMDBRoot;
import ln.imdb.ModuleIMDB;
import ln.imdb.WriteAccess;
import ln.imdb.txn.WriteTransaction;

/** Stand-in for the platform's root of a model's database. */
public abstract class AbstractModelRoot implements IMDBRoot {

    private final ModuleIMDB imdb;

    protected AbstractModelRoot(ModuleIMDB imdb) {
        this.imdb = imdb;
    }

    public static AbstractModelRoot current() {
        return (AbstractModelRoot) DatabaseAccess.current().getRoot();
    }

    @Override
    public ModuleIMDB getIMDB() {
        return imdb;
    }

    /** The stand-in queues no accesses: the access runs when it is executed, so description and priority go unused. */
    public WriteAccess createWriteAccess(String name, String description, WriteTransaction.ExecutionPriority priority,
                                         Runnable body) {
        return new WriteAccess(this, name, body);
    }
}
