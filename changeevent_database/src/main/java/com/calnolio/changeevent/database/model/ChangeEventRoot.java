/*
 * Current database root, cast from DatabaseAccess; supplies the user OID stamped on new events.
 */
package com.calnolio.changeevent.database.model;

import ln.imdb.DatabaseAccess;
import ln.imdb.IMDBRoot;

public interface ChangeEventRoot extends IMDBRoot
{
    static ChangeEventRoot current()
    {
        return (ChangeEventRoot) DatabaseAccess.current().getRoot();
    }

    long getCurrentUserOID();
}
