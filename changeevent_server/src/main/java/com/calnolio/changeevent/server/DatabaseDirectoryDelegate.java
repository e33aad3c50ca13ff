package com.calnolio.changeevent.server;

import java.io.File;
import java.nio.file.Path;

import ln.imdb.Persistent;
import ln.imdb.string.ModelKey;

/**
 * Determines the directories for change event database files.
 *
 */
@Persistent
public interface DatabaseDirectoryDelegate {

    /**
     * Returns a per-model directory, unlike the single system-wide directory below.
     */
    File getCurrentDatabaseDirectory(ModelKey modelKey);

    Path getSystemDatabaseDirectory();

}
