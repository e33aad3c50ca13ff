/*
 * Builds a change-event table report for one owner. The two factories differ only in whether the
 * context column is shown. getChangeEvents loads the owner's events from the current manager and
 * passes on only those matching the context filter from the base class.
 */
package com.calnolio.changeevent.database.model;

import com.calnolio.changeevent.server.PersistentChangeEventReadWriteHandler;

import ln.base_util.IteratorUtil;

import org.jetbrains.annotations.Nullable;

public final class ChangeEventOwnerSimpleTableReportCreator extends AbstractChangeEventSimpleTableReportCreator
{
	private final ChangeEventOwner owner;

	public static ChangeEventOwnerSimpleTableReportCreator createWithNormalProtocolColumns(ChangeEventOwner owner)
	{
		// Flags follow the constructor order: date, action name and both merge options are on;
		// user, parameters and owner are off.
		return new ChangeEventOwnerSimpleTableReportCreator(
			owner, true, true, false, false, false, false, true, true);
	}

	public static ChangeEventOwnerSimpleTableReportCreator createWithNormalProtocolColumnsAndContextColumn(ChangeEventOwner owner)
	{
		return new ChangeEventOwnerSimpleTableReportCreator(
			owner, true, true, false, false, false, true, true, true);
	}

	private ChangeEventOwnerSimpleTableReportCreator(ChangeEventOwner owner, boolean showChangeDate, boolean showActionName, boolean showUserName, boolean showParameters,
		boolean showOwner, boolean showContext, boolean mergeActionName, boolean mergeParameters)
	{
		super(showChangeDate, showActionName, showUserName, showParameters, showOwner, showContext, mergeActionName, mergeParameters);
		this.owner = owner;
	}

	@Override
	@Nullable
	protected IteratorUtil.ClosableIterator<ChangeEvent> getChangeEvents(int limit)
	{
		// With no owner there is nothing to list, and null is returned as the @Nullable contract
		// allows.
		if (owner == null)
		{
			return null;
		}
		return new IteratorUtil.ClosableFilterIterator<ChangeEvent>(
			ChangeEventManager.current().getChangeEvents(owner, hasNoContextFilter() ? limit : PersistentChangeEventReadWriteHandler.NO_SQL_LIMIT))
		{

			@Override
			public boolean accept(ChangeEvent e)
			{
				return ChangeEventOwnerSimpleTableReportCreator.this.hasNoContextFilter()
					|| ChangeEventOwnerSimpleTableReportCreator.this.getContextFilterOID() == e.getContextOID();
			}
		};
	}
}
