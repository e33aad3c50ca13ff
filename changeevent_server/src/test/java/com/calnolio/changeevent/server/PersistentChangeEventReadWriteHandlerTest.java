/*
 * Checks the read-write handler on a database in a fresh temporary directory for each test. It
 * covers writing with given and generated IDs, reading with each filter alone and combined, and
 * the per-module connection cache, including a failing commit. The delegate maps every model to a
 * subfolder named after it.
 */
package com.calnolio.changeevent.server;

import static org.junit.jupiter.api.Assertions.*;

import com.calnolio.lisa.connections.jdbc.JDBCConnection;

import java.io.File;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.List;

import ln.base_data.time.point.UTC_MS;
import ln.imdb.ModuleIMDB;
import ln.imdb.module.ModuleKey;
import ln.imdb.string.ModelKey;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PersistentChangeEventReadWriteHandlerTest {

    private static final ModelKey MODEL = new ModelKey("model");

    /**
     * JUnit injects the directory after construction; the anonymous delegate reads the field only
     * when called, so it sees the injected value.
     */
    @TempDir
    File directory;

    private final PersistentChangeEventReadWriteHandler handler = new PersistentChangeEventReadWriteHandler(new DatabaseDirectoryDelegate() {
        @Override
        public File getCurrentDatabaseDirectory(ModelKey modelKey) {
            return new File(directory, modelKey.name());
        }

        @Override
        public Path getSystemDatabaseDirectory() {
            return directory.toPath();
        }
    });

    /**
     * Every event gets action 1007, and the final false keeps duplicate parameters.
     */
    private static PersistentChangeEvent event(int id, long owner, long time, long user, int category, long context,
                                               PersistentChangeEventParameter... parameters) {
        return new PersistentChangeEvent(id, owner, new UTC_MS(time), user, (short) category, context, 1007, parameters, false);
    }

    private List<PersistentChangeEvent> read(JDBCConnection connection, Long owner, short[] categories, long[] contexts,
                                             Long from, Long to, List<Long> users, int limit) {
        return handler.readPersistentChangeEvents(connection, owner, categories, contexts, from == null ? null : new UTC_MS(from),
                to == null ? null : new UTC_MS(to), users, limit);
    }

    private static List<Long> owners(List<PersistentChangeEvent> events) {
        return events.stream().map(PersistentChangeEvent::getOwnerOID).toList();
    }

    @Test
    void writesEventsWithTheirIDAndReadsThemFilteredNewestFirst() {
        JDBCConnection connection = handler.openChangeEventDatabase(MODEL, ChangeEventReadWriteHandler.AccessType.WRITE);
        // All four share ID 7, which the handler accepts when IDs are given.
        handler.writePersistentChangeEventsWithSpecifiedID(connection, List.of(
                event(7, 1, 1000, 10, 1, -5678, new PersistentChangeEventParameter(1009, "b"), new PersistentChangeEventParameter(1000, "a")),
                event(7, 2, 2000, 11, 13, 500),
                event(7, 3, 3000, 10, 13, 501),
                event(7, 1, 4000, 12, 1, -5678)).iterator());

        // Owner 1 has events at 1000 and 4000, returned newest first.
        List<PersistentChangeEvent> ofOwner = read(connection, 1L, null, null, null, null, null, PersistentChangeEventReadWriteHandler.NO_SQL_LIMIT);
        assertEquals(List.of(4000L, 1000L), ofOwner.stream().map(e -> e.getTimestamp().millis()).toList());
        PersistentChangeEvent first = ofOwner.get(1);
        // Every field survives the round trip, including a negative context OID.
        assertEquals(List.of(7, 1L, 10L, (short) 1, -5678L, 1007), List.of(first.getChangeEventID(), first.getOwnerOID(),
                first.getUserOID(), first.getCategoryID(), first.getContextOID(), first.getActionID()));
        // Parameters come back in the order written, 1009 before 1000, not sorted by key.
        assertEquals(List.of(new PersistentChangeEventParameter(1009, "b"), new PersistentChangeEventParameter(1000, "a")), first.getParameters());

        // Limit 2 keeps the two newest overall: owner 1 at 4000 and owner 3 at 3000.
        assertEquals(List.of(1L, 3L), owners(read(connection, null, null, null, null, null, null, 2)));
        // A limit of -1 returns all matches here; category 13 covers owners 3 and 2.
        assertEquals(List.of(3L, 2L), owners(read(connection, null, new short[] {13}, null, null, null, null, -1)));
        assertEquals(List.of(2L), owners(read(connection, null, null, new long[] {500}, null, null, null, -1)));
        // From 2000 is inclusive and to 4000 exclusive, so owner 1's event at 4000 is left out.
        assertEquals(List.of(3L, 2L), owners(read(connection, null, null, null, 2000L, 4000L, null, -1)));
        assertEquals(List.of(3L, 1L), owners(read(connection, null, null, null, null, null, List.of(10L), -1)));
        // An empty array matches nothing, whereas null does not filter.
        assertEquals(List.of(), read(connection, null, new short[0], null, null, null, null, -1));
        // Filters combine: category 13 and user 10 or 12 leaves only owner 3, because user 12's
        // event has category 1.
        assertEquals(List.of(3L), owners(read(connection, null, new short[] {13}, null, null, null, List.of(10L, 12L), -1)));
        connection.close();
    }

    @Test
    void writesEventsWithGeneratedIDsAndTheNamedContextColumn() {
        JDBCConnection connection = handler.openChangeEventDatabase(MODEL, ChangeEventReadWriteHandler.AccessType.WRITE);
        // The generated IDs replace the given 7, and the column name argument must name an
        // existing column.
        handler.writePersistentChangeEventsWithAutoincrementID(connection, "CONTEXT_OID",
                List.of(event(7, 1, 1000, 10, 13, 500), event(7, 1, 2000, 10, 13, 501)).iterator());

        List<PersistentChangeEvent> events = read(connection, 1L, null, null, null, null, null, -1);
        assertEquals(List.of(501L, 500L), events.stream().map(PersistentChangeEvent::getContextOID).toList());
        assertNotEquals(events.get(0).getChangeEventID(), events.get(1).getChangeEventID());
        assertNotEquals(7, events.get(0).getChangeEventID());
        // An unknown column name fails with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> handler.writePersistentChangeEventsWithAutoincrementID(connection,
                "NO_SUCH_COLUMN", List.of(event(0, 1, 1000, 10, 13, 500)).iterator()));
        connection.close();
    }

    @Test
    void cachesOneConnectionPerModuleAndCommitsItWhenTheModuleUnloads() throws SQLException {
        ModuleIMDB imdb = new ModuleIMDB(new ModuleKey(MODEL, "cached"));
        JDBCConnection connection = handler.openChangeEventDatabase(imdb, ChangeEventReadWriteHandler.AccessType.WRITE);
        // One module gets the same cached connection for read and for write.
        assertSame(connection, handler.openChangeEventDatabase(imdb, ChangeEventReadWriteHandler.AccessType.READ));
        ModuleIMDB other = new ModuleIMDB(new ModuleKey(MODEL, "other"));
        // Another module gets its own connection, which is unloaded at once so it does not stay
        // open.
        assertNotSame(connection, handler.openChangeEventDatabase(other, ChangeEventReadWriteHandler.AccessType.WRITE));
        other.unload();
        handler.writePersistentChangeEventsWithSpecifiedID(connection, List.of(event(7, 1, 1000, 10, 13, 500)).iterator());

        // Unloading commits the cached connection and closes it.
        imdb.unload();

        assertTrue(connection.getConnection().isClosed());
        // A connection opened by model key bypasses the cache and sees the committed event.
        JDBCConnection reader = handler.openChangeEventDatabase(MODEL, ChangeEventReadWriteHandler.AccessType.READ);
        assertEquals(List.of(1L), owners(read(reader, null, null, null, null, null, null, -1)));
        reader.close();
        // After the unload the cache no longer holds the old connection.
        assertNotSame(connection, handler.openChangeEventDatabase(imdb, ChangeEventReadWriteHandler.AccessType.WRITE));
        imdb.unload();

        ModuleIMDB failing = new ModuleIMDB(new ModuleKey(MODEL, "failing"));
        JDBCConnection opened = handler.openChangeEventDatabase(MODEL, ChangeEventReadWriteHandler.AccessType.WRITE);
        // Puts a connection whose commit always fails into the cache for the failing module.
        ChangeEventConnectionCache.getInstance().getConnection(failing, () -> new JDBCConnection(opened.getConnection()) {
            @Override
            public void commit() throws SQLException {
                throw new SQLException("commit failed");
            }
        });
        // The failed commit surfaces as IllegalStateException on unload, and the connection is
        // closed anyway.
        assertThrows(IllegalStateException.class, failing::unload);
        assertTrue(opened.getConnection().isClosed());
    }
}
