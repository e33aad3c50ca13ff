/*
 * Object that change events are recorded for, identified by object and category ID.
 */
package com.calnolio.changeevent.database.model;

public interface ChangeEventOwner
{
	public short getChangeEventCategoryID();

	public long getObjectID();
}
