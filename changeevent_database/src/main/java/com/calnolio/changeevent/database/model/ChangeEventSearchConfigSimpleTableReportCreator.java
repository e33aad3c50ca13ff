/*
 * Builds a change-event table report from a search configuration. getChangeEvents passes its
 * categories, context OIDs, date interval and user OIDs to the current manager's search and
 * returns the result; with no configuration it returns null. The factory turns on every column and
 * both merge options. The protected constructor and getSearchConfig let subclasses choose other
 * flags or read the configuration.
 */
package com.calnolio.changeevent.database.model;

import java.util.Collection;

import ln.base_data.time.interval.DateInterval;
import ln.base_util.IteratorUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChangeEventSearchConfigSimpleTableReportCreator extends AbstractChangeEventSimpleTableReportCreator
{
	private final ChangeEventSearchConfig searchConfig;

	public static ChangeEventSearchConfigSimpleTableReportCreator createWithAllColumns(ChangeEventSearchConfig searchConfig)
	{
		return new ChangeEventSearchConfigSimpleTableReportCreator(
			searchConfig, true, true, true, true, true, true, true, true);
	}

	protected ChangeEventSearchConfigSimpleTableReportCreator(ChangeEventSearchConfig searchConfig, boolean showChangeDate,
		boolean showActionName, boolean showUserName, boolean showParameters, boolean showOwner, boolean showContext, boolean mergeActionName, boolean mergeParameters)
	{
		super(showChangeDate, showActionName, showUserName, showParameters, showOwner, showContext, mergeActionName, mergeParameters);
		this.searchConfig = searchConfig;
	}

	@Nullable
	@Override
	protected IteratorUtil.ClosableIterator<ChangeEvent> getChangeEvents(int limit)
	{
		if (searchConfig == null)
		{
			return null;
		}
		return ChangeEventManager.current().searchChangeEvents(
			searchConfig.getCategories(), searchConfig.getContextOIDs(), searchConfig.getDateInterval(), searchConfig.getUserOIDs());
	}

	protected ChangeEventSearchConfig getSearchConfig()
	{
		return searchConfig;
	}

	/**
	 * Search criteria read by getChangeEvents; only the date interval is declared non-null.
	 */
	public static interface ChangeEventSearchConfig
	{
		short[] getCategories();

		@NotNull
		DateInterval getDateInterval();

		Collection<Long> getUserOIDs();
		
		long[] getContextOIDs();
	}
}
