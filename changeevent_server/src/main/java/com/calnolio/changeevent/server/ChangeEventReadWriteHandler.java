/*
 * Declares how change event databases are opened for reading or writing. It also declares how
 * persistent change events are written to an open JDBC connection, either with an autoincremented
 * ID or with a specified one.
 */
package com.calnolio.changeevent.server;

import com.calnolio.lisa.connections.jdbc.JDBCConnection;

import java.util.Iterator;

import ln.imdb.ModuleIMDB;
import ln.imdb.string.ModelKey;

import org.jetbrains.annotations.NotNull;

public interface ChangeEventReadWriteHandler {

    enum AccessType {

        READ,

        WRITE

    } // AccessType

    /**
     * A database is named either by its model key or by a loaded module IMDB, and both overloads
     * require the access type.
     */
    JDBCConnection openChangeEventDatabase(@NotNull ModelKey changeEventDatabaseKey,
                                           @NotNull AccessType accessType);

    JDBCConnection openChangeEventDatabase(ModuleIMDB changeEventDatabase, @NotNull AccessType accessType);

    void writePersistentChangeEventsWithAutoincrementID(JDBCConnection connection,
                                                        @NotNull String contextIDColumnName,
                                                        Iterator<PersistentChangeEvent> changeEvents);

    void writePersistentChangeEventsWithSpecifiedID(JDBCConnection connection,
                                                    Iterator<PersistentChangeEvent> changeEvents);


} // ChangeEventReadWriteHandler
