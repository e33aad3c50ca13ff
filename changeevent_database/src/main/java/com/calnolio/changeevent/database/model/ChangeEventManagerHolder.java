/*
 * Database root that holds the ChangeEventManager; current() casts the current root, which must
 * implement this interface.
 */
package com.calnolio.changeevent.database.model;

import ln.imdb.DatabaseAccess;

import org.jetbrains.annotations.NotNull;

public interface ChangeEventManagerHolder extends ChangeEventRoot
{
    public static ChangeEventManagerHolder current()
    {
        return (ChangeEventManagerHolder)DatabaseAccess.current().getRoot();
    }

    @NotNull
    public ChangeEventManager getChangeEventManager();

    @Override
    default public long getCurrentUserOID()
    {
    	return ChangeEventManager.current().getCurrentUserOID();
    }
}
