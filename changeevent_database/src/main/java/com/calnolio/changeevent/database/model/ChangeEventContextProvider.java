/*
 * Supplies the context object ID of an event; Adapter returns a fixed OID, as for events rebuilt
 * from storage.
 */
package com.calnolio.changeevent.database.model;

public interface ChangeEventContextProvider
{
	long getChangeEventContextOID();
	
	public static class Adapter implements ChangeEventContextProvider
	{
		private long contextOID;

		public Adapter(long contextOID)
		{
			this.contextOID = contextOID;
		}

		@Override
		public long getChangeEventContextOID()
		{
			return contextOID;
		}
		
	}
}
