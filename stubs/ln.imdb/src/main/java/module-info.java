/** Stand-in for the platform module ln.imdb, the in-memory database host that runs database accesses. */
module ln.imdb {
    exports ln.imdb;
    exports ln.imdb.module;
    exports ln.imdb.string;
    exports ln.imdb.txn;
}
