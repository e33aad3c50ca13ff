/*
 * Default service. Each create variant builds a ChangeEvent stamped with the current time and user
 * and hands it to a ChangeEventScheduler. The scheduler is registered under a fixed key as a
 * post-database-access runner on the base access. Only createDontMergeWithCreationEvent passes
 * false to stop merging with a creation event. disable and enable push and release keys on the
 * scheduler, and no event is scheduled while any key remains pushed.
 */
package com.calnolio.changeevent.database.model;

import com.calnolio.changeevent.server.ChangeEventParameter;

import java.util.Collections;
import java.util.Set;

import ln.base_data.time.point.UTC_MS;
import ln.imdb.DatabaseAccess;

import org.jetbrains.annotations.Nullable;

public class DefaultChangeEventService implements ChangeEventService
{
	private static final String SCHEDULER_KEY = "ChangeEventScheduler";

	@Override
	public void create(@Nullable ChangeEventOwner owner, int actionID, ChangeEventParameter... parameters)
	{
		scheduleChangeEvent(owner, null, actionID, true, parameters);
	}

	@Override
	public void createDontMergeWithCreationEvent(@Nullable ChangeEventOwner owner, ChangeEventContextProvider contextProvider, int actionID, ChangeEventParameter... parameters)
	{
		scheduleChangeEvent(owner, contextProvider, actionID, false, parameters);
	}

	@Override
	public void create(@Nullable ChangeEventOwner owner, ChangeEventContextProvider contextProvider, int actionID, ChangeEventParameter... parameters)
	{
		scheduleChangeEvent(owner, contextProvider, actionID, true, parameters);
	}

	@Override
	public final Set<ChangeEvent> getScheduledChangeEvent(long ownerOID)
	{
		// The read path never creates a scheduler; without one it returns an empty set.
		var r = (ChangeEventScheduler)getBaseAccess().getPostDatabaseAccessRunner(SCHEDULER_KEY);
		return r == null ? Collections.emptySet() : r.getChangeEvents(ownerOID);
	}

	@Override
	public final void enable(Object key)
	{
		getOrCreateRunner().releaseKey(key);
	}

	@Override
	public final void disable(Object key)
	{
		getOrCreateRunner().pushKey(key);
	}

	private void scheduleChangeEvent(@Nullable ChangeEventOwner owner, ChangeEventContextProvider contextProvider,
		int actionID, boolean tryMergeWithCreationAction, ChangeEventParameter... parameters)
	{
		// A null owner is ignored without error.
		if (owner != null)
		{
			var r = getOrCreateRunner();
			if (r.isKeyStackEmpty())
			{
				// The current database root must implement ChangeEventRoot, or this cast fails.
				var ce = new ChangeEvent(owner, contextProvider, UTC_MS.now(), ChangeEventRoot.current().getCurrentUserOID(), actionID, parameters);
				r.addChangeEvent(ce, tryMergeWithCreationAction);
			}
		}
	}

	/**
	 * Synchronized on the service instance so that concurrent callers register only one scheduler
	 * for a given access.
	 */
	private synchronized ChangeEventScheduler getOrCreateRunner()
	{
		var access = getBaseAccess();
		var r = (ChangeEventScheduler)access.getPostDatabaseAccessRunner(SCHEDULER_KEY);
		if (r == null)
		{
			r = new ChangeEventScheduler();
			access.addPostDatabaseAccessRunner(SCHEDULER_KEY, r);
		}
		return r;
	}

	private DatabaseAccess getBaseAccess()
	{
		var access = DatabaseAccess.current();
		var baseOriginAccess = access.getBaseOriginAccess();
		// Nested accesses that report a base origin use that base access, so they share its
		// scheduler.
		return baseOriginAccess == null ? access : baseOriginAccess;
	}
}
