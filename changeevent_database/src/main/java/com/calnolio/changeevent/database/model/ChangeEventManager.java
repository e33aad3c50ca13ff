/*
 * Holds the application's delegates, the context rules and the legacy updaters, and converts
 * between stored and in-memory events. current() reaches the instance through
 * ChangeEventManagerHolder. Both read methods go through readChangeEvents. It opens the database
 * for the current transaction's IMDB in read mode and reads the matching stored events. It then
 * wraps them in an iterator that converts each event only when it is fetched: the legacy updaters
 * run in list order, then a ChangeEvent is built with parameters from the column value converter.
 * toPersistentChangeEvent goes the other way, for writing under a given ID.
 */
package com.calnolio.changeevent.database.model;

import com.calnolio.changeevent.server.ChangeEventParameter;
import com.calnolio.changeevent.server.ChangeEventReadWriteHandler;
import com.calnolio.changeevent.server.DatabaseDirectoryDelegate;
import com.calnolio.changeevent.server.PersistentChangeEvent;
import com.calnolio.changeevent.server.PersistentChangeEventParameter;
import com.calnolio.changeevent.server.PersistentChangeEventReadWriteHandler;
import com.calnolio.changeevent.server.legacy.ChangeEventLegacyUpdater;

import java.time.ZoneId;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import ln.base_data.text.NameData;
import ln.base_data.time.interval.DateInterval;
import ln.base_data.time.point.UTC_MS;
import ln.base_util.IteratorUtil;
import ln.imdb.txn.Transaction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Knows, for the application, the users, how stored values are shown, where the change event database lies, which
 * categories require a context and which legacy updaters apply to stored events. Reads stored events as ChangeEvents.
 */
public final class ChangeEventManager
{
	/**
	 * Whether the events of a category must carry a context; DONT_CARE accepts both.
	 */
	public enum RequireContext
	{
		YES,
		NO,
		DONT_CARE
	}

	private final ChangeEventUserDelegate userDelegate;

	private final ChangeEventColumnValueConverter columnValueConverter;

	private final PersistentChangeEventReadWriteHandler readWriteHandler;

	private final Map<Short, RequireContext> requireContextByCategory;

	private final List<ChangeEventLegacyUpdater> legacyUpdaters;

	/**
	 * @param requireContextByCategory categories missing here get DONT_CARE.
	 * @param legacyUpdaters applied in this order to each stored event that is read.
	 */
	public ChangeEventManager(@NotNull ChangeEventUserDelegate userDelegate, @NotNull ChangeEventColumnValueConverter columnValueConverter,
		@NotNull DatabaseDirectoryDelegate databaseDirectoryDelegate, @NotNull Map<Short, RequireContext> requireContextByCategory,
		@NotNull List<ChangeEventLegacyUpdater> legacyUpdaters)
	{
		this.userDelegate = userDelegate;
		this.columnValueConverter = columnValueConverter;
		this.readWriteHandler = new PersistentChangeEventReadWriteHandler(databaseDirectoryDelegate);
		// Map.copyOf makes an unmodifiable copy and rejects null keys or values, so later changes
		// to the caller's map have no effect.
		this.requireContextByCategory = Map.copyOf(requireContextByCategory);
		// The copy keeps the list order, which is the order the updaters run in.
		this.legacyUpdaters = List.copyOf(legacyUpdaters);
	}

	@NotNull
	public static ChangeEventManager current()
	{
		// Looked up on every call through the current holder, not cached here.
		return ChangeEventManagerHolder.current().getChangeEventManager();
	}

	public RequireContext categoryRequiresContext(short categoryID)
	{
		// The short is boxed to Short, which matches the map's key type.
		return requireContextByCategory.getOrDefault(categoryID, RequireContext.DONT_CARE);
	}

	public long getCurrentUserOID()
	{
		return userDelegate.getCurrentUserOID();
	}

	@NotNull
	public NameData getNameForUserOID(long userOID)
	{
		return userDelegate.getNameForUserOID(userOID);
	}

	public PersistentChangeEventReadWriteHandler getReadWriteHandler()
	{
		return readWriteHandler;
	}

	public ChangeEventColumnValueConverter getColumnValueConverter()
	{
		return columnValueConverter;
	}

	public PersistentChangeEvent toPersistentChangeEvent(ChangeEvent changeEvent, int changeEventID)
	{
		// The final false keeps equal parameters; the server test shows that true drops
		// duplicates.
		return new PersistentChangeEvent(changeEventID, changeEvent.getOwnerOID(), changeEvent.getTimeStamp(), changeEvent.getUserOID(),
			changeEvent.getCategoryID(), changeEvent.getContextOID(), changeEvent.getActionID(),
			changeEvent.getParameters().stream().map(ChangeEventParameter::toPersistent).toArray(PersistentChangeEventParameter[]::new), false);
	}

	/**
	 * The owner's stored events, newest first, at most limit unless it is NO_SQL_LIMIT.
	 */
	public IteratorUtil.ClosableIterator<ChangeEvent> getChangeEvents(ChangeEventOwner owner, int limit)
	{
		// Only the owner filter is set, and the limit reaches the handler unchanged.
		return readChangeEvents(owner.getObjectID(), null, null, null, null, null, limit);
	}

	/**
	 * The stored events matching every filter given, newest first; a null filter filters nothing. The date interval is
	 * read in this machine's time zone.
	 */
	public IteratorUtil.ClosableIterator<ChangeEvent> searchChangeEvents(@Nullable short[] categories, @Nullable long[] contextOIDs,
		@Nullable DateInterval dateInterval, @Nullable Collection<Long> userOIDs)
	{
		UTC_MS from = null;
		UTC_MS to = null;
		if (dateInterval != null)
		{
			// From is the start of the first day and to is the start of the day after the last, so
			// the whole end day counts. The handler test shows from is inclusive and to is
			// exclusive: today..today covers midnight up to the next midnight.
			from = new UTC_MS(dateInterval.start().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
			to = new UTC_MS(dateInterval.end().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
		}
		// The search itself is unbounded; callers such as createTable stop after as many events as
		// they need.
		return readChangeEvents(null, categories, contextOIDs, from, to, userOIDs, PersistentChangeEventReadWriteHandler.NO_SQL_LIMIT);
	}

	private IteratorUtil.ClosableIterator<ChangeEvent> readChangeEvents(Long ownerOID, short[] categories, long[] contextOIDs, UTC_MS from,
		UTC_MS to, Collection<Long> userOIDs, int limit)
	{
		// The database belongs to the current transaction's IMDB. The handler test shows that this
		// connection is cached per module and is committed and closed when that module unloads, so
		// it is not closed here.
		var connection = readWriteHandler.openChangeEventDatabase(Transaction.current().getIMDB(), ChangeEventReadWriteHandler.AccessType.READ);
		// The handler returns all matching events at once; only their conversion below waits until
		// each is fetched.
		var events = readWriteHandler.readPersistentChangeEvents(connection, ownerOID, categories, contextOIDs, from, to, userOIDs, limit);
		return new IteratorUtil.TypeFilterIterator<ChangeEvent, PersistentChangeEvent>(events.iterator())
		{
			@Override
			public ChangeEvent filter(PersistentChangeEvent event)
			{
				return toChangeEvent(event);
			}
		};
	}

	private ChangeEvent toChangeEvent(PersistentChangeEvent event)
	{
		for (ChangeEventLegacyUpdater legacyUpdater : legacyUpdaters)
		{
			// Each updater gets the previous one's result; the server test shows a non-matching
			// event is returned as the same instance.
			event = legacyUpdater.handlePersistentChangeEvent(event);
		}
		return ChangeEvent.createFromPersistent(event.getOwnerOID(), event.getCategoryID(), event.getContextOID(), event.getTimestamp(),
			event.getUserOID(), event.getActionID(),
			event.getParameters().stream().map(columnValueConverter::convertParameter).toArray(ChangeEventParameter[]::new));
	}
}
