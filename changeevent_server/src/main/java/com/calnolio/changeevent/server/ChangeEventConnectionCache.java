package com.calnolio.changeevent.server;

import com.calnolio.lisa.connections.jdbc.JDBCConnection;

import java.sql.SQLException;
import java.util.Map;
import java.util.function.Supplier;

import ln.imdb.DatabaseStates;
import ln.imdb.LoadStateListener;
import ln.imdb.ModuleIMDB;
import ln.imdb.module.ModuleKey;

import org.eclipse.collections.impl.factory.Maps;
import org.jetbrains.annotations.NotNull;

/**
 * This is a singleton class which holds, and exclusively allows access to, a cache of open change event database connections, one each per
 * module.
 *
 */
class ChangeEventConnectionCache {

    private static final ChangeEventConnectionCache INSTANCE;

    static {
        // Created eagerly during class initialization, so getInstance never returns null.
        INSTANCE = new ChangeEventConnectionCache();
    } // static

    /**
     * Guards both maps together. They must always hold the same key set.
     */
    private final Object lock = new Object();

    /**
     * These both include keys for all IMDBs which still owe the cache a release call. The connection
     * stored behind the key in {@link #connections} is retrievable with {@link #getConnection(ModuleIMDB, Supplier)}.
     */
    private final Map<ModuleKey, JDBCConnection> connections = Maps.mutable.empty();
    private final Map<ModuleKey, LoadStateListener> listeners = Maps.mutable.empty();

    private ChangeEventConnectionCache() {
        super();
    } // ChangeEventConnectionCache()

    static synchronized ChangeEventConnectionCache getInstance() {
        return INSTANCE;
    } // getInstance()

    /**
     * Commits and closes the cached connection of the given IMDB and removes the load state listener registered
     * alongside it. Does nothing if no connection is cached for the IMDB.
     *
     * @param imdb IMDB, the open connection of which should be released.
     */
    void release(final ModuleIMDB imdb) {
        // imdb must be non-null. Its key is read before the lock is taken.
        final ModuleKey key = imdb.getModuleKey();

        synchronized (lock) {
            /* In case the imdb is no longer present, just ignore the call.
             * This signals that the cache has already been cleaned up. For more information see the
             * LoadStateListener stored alongside the connection. */
            if (connections.containsKey(key)) {
                // Both entries are removed before committing. A later call for the same key is
                // then a no-op, even if commit throws.
                final JDBCConnection connection = connections.remove(key);
                final LoadStateListener listener = listeners.remove(key);
                imdb.removeLoadStateListener(listener);
                try {
                    // Commit comes before close so pending writes are kept.
                    connection.commit();
                } catch (SQLException e) {
                    throw new IllegalStateException(e);
                } finally {
                    connection.close();
                } // finally
            }
        }
    } // release(ModuleIMDB)

    /**
     * Returns an open database connection for the given {@link ModuleIMDB}. If no such connection
     * is currently cached, a new connection is created via the provided {@link Supplier}. In this case
     * this connection is now cached, same as a {@link LoadStateListener} that handles caching cleanup
     * once {@link ModuleIMDB} unloads.
     *
     * @param imdb     The imdb in the module, for which a database connection is requested.
     * @param supplier A closure yielding a JDBCConnection.
     * @return The stored connection.
     */
    @NotNull
    JDBCConnection getConnection(final ModuleIMDB imdb, final Supplier<JDBCConnection> supplier) {
        synchronized (lock) {
            final ModuleKey key = imdb.getModuleKey();
            JDBCConnection connection = connections.get(key);
            // The supplier runs under the lock, so two threads never create a connection for the
            // same module. A slow supplier, however, blocks every caller.
            if (connection == null) {
                connection = supplier.get();
                connections.put(key, connection);

                // When the IMDB reaches NOT_LOADED, the listener releases the connection. Monitors
                // are reentrant, so release can take the lock even if this thread already holds
                // it.
                final LoadStateListener listener = (loadedIMDB, oldState, newState) -> {
                    assert (loadedIMDB.equals(imdb));
                    if (newState == DatabaseStates.DatabaseLoadState.NOT_LOADED) {
                        release(imdb);
                    } // if
                }; // listener

                listeners.put(key, listener);
                // The listener is added only after both maps hold the key, so an immediate unload
                // finds the entries to release.
                imdb.addLoadStateListener(listener);
            } // if
            return connection;
        } // synchronized
    } // getConnection(ModuleIMDB, Supplier)

} // ChangeEventConnectionCache
