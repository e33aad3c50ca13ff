package com.calnolio.changeevent.server;

import java.io.File;

/**
 * Holder to which change event database files can be added.
 *
 */
public interface ChangeEventFileHolder {

    /**
     * Makes the given change event database file available.
     *
     * @param changeEventFile The change event database file that should be made available.
     */
    void addChangeEventFile(File changeEventFile);

}
