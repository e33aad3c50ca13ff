/*
 * Stored source of the current user's OID and of display names for user OIDs.
 */
package com.calnolio.changeevent.database.model;

import ln.base_data.text.NameData;
import ln.imdb.Persistent;

import org.jetbrains.annotations.NotNull;

@Persistent
public interface ChangeEventUserDelegate
{
	public long getCurrentUserOID();
	
	@NotNull
	public NameData getNameForUserOID(long userOID);
}
