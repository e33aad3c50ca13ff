/*
 * Gives each test its own module: a fresh ModuleIMDB and ExampleRoot over a temporary directory,
 * loaded before every test and unloaded after it, so the store starts empty each time. Test bodies
 * run through write() and read(), which wrap them in accesses to that root. store() and stored()
 * build on these to write raw events and to read all events back.
 */
package com.calnolio.changeevent.example;

import com.calnolio.changeevent.database.model.ChangeEvent;
import com.calnolio.changeevent.database.model.ChangeEventManager;
import com.calnolio.changeevent.server.ChangeEventReadWriteHandler.AccessType;
import com.calnolio.changeevent.server.PersistentChangeEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ln.imdb.ModuleIMDB;
import ln.imdb.ReadAccess;
import ln.imdb.module.ModuleKey;
import ln.imdb.string.ModelKey;
import ln.imdb.txn.WriteTransaction.ExecutionPriority;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * A module of the example application in a temporary directory, unloaded after each test, and accesses to it.
 */
abstract class ExampleModuleTestBase {

    /**
     * JUnit makes a new directory for each test, so no files carry over from earlier tests.
     */
    @TempDir
    File directory;

    ModuleIMDB imdb;

    ExampleRoot root;

    @BeforeEach
    void loadModule() {
        // This runs before any subclass @BeforeEach, so those methods can already write to the
        // root.
        imdb = new ModuleIMDB(new ModuleKey(new ModelKey("test"), "main"));
        root = new ExampleRoot(imdb, directory);
    }

    @AfterEach
    void unloadModule() {
        imdb.unload();
    }

    void write(Runnable body) {
        root.createWriteAccess("test", "test", ExecutionPriority.NORMAL, body).execute();
    }

    void read(Runnable body) {
        new ReadAccess(root, "test", body).execute();
    }

    /** Stores the events as they are, as a database of an earlier version would hold them. */
    void store(PersistentChangeEvent... events) {
        write(() -> {
            var handler = ChangeEventManager.current().getReadWriteHandler();
            // Opens this module's event database for writing, inside the write access.
            handler.writePersistentChangeEventsWithSpecifiedID(handler.openChangeEventDatabase(imdb, AccessType.WRITE), List.of(events).iterator());
        });
    }

    /** All stored events, newest first. */
    List<ChangeEvent> stored() {
        List<ChangeEvent> events = new ArrayList<>();
        // With all four criteria null, the search applies no filter.
        read(() -> ChangeEventManager.current().searchChangeEvents(null, null, null, null).forEachRemaining(events::add));
        return events;
    }
}
