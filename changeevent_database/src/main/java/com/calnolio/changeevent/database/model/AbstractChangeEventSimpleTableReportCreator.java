/*
 * Builds a table of display strings from the change events a subclass supplies through
 * getChangeEvents. createTable first fixes the built-in columns from the show flags in a shared
 * insertion-ordered map. It then turns each event into a Row whose cells are keyed like those
 * columns. A visible parameter adds its own column to that map the first time it appears, so the
 * header grows while events are read. Each new Row is offered to the last kept Row through
 * tryMerge and is appended only when the merge is refused. Header and rows are then laid out over
 * the final column keys.
 */
package com.calnolio.changeevent.database.model;

import static com.calnolio.changeevent.server.ChangeEventKeys.ColumnKeys.*;

import com.calnolio.changeevent.database.model.parameter.HiddenNameParameter;
import com.calnolio.changeevent.server.ChangeEventKeys;
import com.calnolio.changeevent.server.ChangeEventParameter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_util.IteratorUtil;

import org.jetbrains.annotations.Nullable;

/**
 * Makes a simple table of change events: a header row, then a row of display texts per event in the columns shown.
 * An event joins the row before it when owner, user and shown change date are equal and the merge flags allow what
 * else differs.
 */
public abstract class AbstractChangeEventSimpleTableReportCreator
{
	private final boolean showChangeDate;
	private final boolean showActionName;
	private final boolean showUserName;
	private final boolean showParameters;
	private final boolean showOwner;
	private final boolean showContext;
	private final boolean mergeActionName;
	private final boolean mergeParameters;

	/**
	 * A null value means no filter, which hasNoContextFilter reports.
	 */
	@Nullable
	private Long contextFilterOID;

	protected AbstractChangeEventSimpleTableReportCreator(boolean showChangeDate, boolean showActionName, boolean showUserName,
		boolean showParameters, boolean showOwner, boolean showContext, boolean mergeActionName, boolean mergeParameters)
	{
		this.showChangeDate = showChangeDate;
		this.showActionName = showActionName;
		this.showUserName = showUserName;
		this.showParameters = showParameters;
		this.showOwner = showOwner;
		this.showContext = showContext;
		this.mergeActionName = mergeActionName;
		this.mergeParameters = mergeParameters;
	}

	/**
	 * May return null, which leaves a table with only the header row; the returned iterator is
	 * closed by createTable.
	 */
	@Nullable
	protected abstract IteratorUtil.ClosableIterator<ChangeEvent> getChangeEvents(int limit);

	/**
	 * Only events of this context are shown; null shows all.
	 */
	public void setContextFilterOID(@Nullable Long contextFilterOID)
	{
		this.contextFilterOID = contextFilterOID;
	}

	protected boolean hasNoContextFilter()
	{
		return contextFilterOID == null;
	}

	/**
	 * Unboxes the field, so this throws NullPointerException while no filter is set; check
	 * hasNoContextFilter first.
	 */
	protected long getContextFilterOID()
	{
		return contextFilterOID;
	}

	/**
	 * The header row, then the rows of at most limit events.
	 */
	public List<List<String>> createTable(int limit)
	{
		ChangeEventColumnValueConverter converter = ChangeEventManager.current().getColumnValueConverter();
		// Insertion order is column order: the built-in columns first, then parameter columns in
		// the order the Row constructor first meets them.
		Map<Object, Data> columns = new LinkedHashMap<>();
		addColumn(columns, showChangeDate, TIME_COLUMN_KEY, "Änderungsdatum");
		addColumn(columns, showActionName, ACTION_COLUMN_KEY, "Aktion");
		addColumn(columns, showUserName, USER_COLUMN_KEY, "Benutzer");
		addColumn(columns, showOwner, CATEGORY_COLUMN_KEY, "Kategorie");
		// The owner flag adds three columns; the object name cell is filled only from a
		// HiddenNameParameter.
		addColumn(columns, showOwner, OBJECT_ID_COLUMN_KEY, "Objekt-ID");
		addColumn(columns, showOwner, OBJECT_NAME_COLUMN_KEY, "Objektname");
		addColumn(columns, showContext, CONTEXT_COLUMN_KEY, "Kontext");
		List<Row> rows = new ArrayList<>();
		IteratorUtil.ClosableIterator<ChangeEvent> events = getChangeEvents(limit);
		if (events != null)
		{
			try
			{
				// The limit counts events read, not rows: with limit 20 and three merges the table
				// gets 17 data rows; a limit of zero or less reads nothing.
				for (int i = 0; i < limit && events.hasNext(); i++)
				{
					Row row = new Row(events.next(), converter, columns);
					// Only the directly preceding row is tried, so equal events separated by a
					// different one stay in separate rows.
					if (rows.isEmpty() || !rows.get(rows.size() - 1).tryMerge(row))
					{
						rows.add(row);
					}
				}
			}
			finally
			{
				// Closing in finally releases the iterator even when converting an event throws.
				events.close();
			}
		}
		List<List<String>> table = new ArrayList<>();
		// Built after all rows so that parameter columns added while reading are part of the
		// header.
		table.add(columns.values().stream().map(DisplayDataFormatContextManager::toDisplayString).toList());
		for (Row row : rows)
		{
			// A row without a cell for a column, such as another event's parameter column, gets an
			// empty string there.
			table.add(columns.keySet().stream().map(key -> row.cells.getOrDefault(key, "")).toList());
		}
		return table;
	}

	private static void addColumn(Map<Object, Data> columns, boolean show, String key, String header)
	{
		if (show)
		{
			columns.put(key, UIText.DE(header));
		}
	}

	private final class Row
	{
		private final long ownerOID;
		private final long userOID;
		private final String changeDate;
		private final Map<Object, String> cells = new LinkedHashMap<>();

		/**
		 * The event's cells in the columns shown; its visible parameters add their columns.
		 */
		Row(ChangeEvent event, ChangeEventColumnValueConverter converter, Map<Object, Data> columns)
		{
			ownerOID = event.getOwnerOID();
			userOID = event.getUserOID();
			// Kept as the displayed text, so tryMerge compares dates as the display format prints
			// them.
			changeDate = DisplayDataFormatContextManager.toDisplayString(event.getTimeStamp());
			addCell(showChangeDate, TIME_COLUMN_KEY, changeDate);
			addCell(showActionName, ACTION_COLUMN_KEY, converter.convertActionID(event.getActionID()));
			addCell(showUserName, USER_COLUMN_KEY, event.getUserName());
			addCell(showOwner, CATEGORY_COLUMN_KEY, converter.convertCategoryID(event.getCategoryID()));
			addCell(showOwner, OBJECT_ID_COLUMN_KEY, event.getOwnerOID());
			// An event without context passes null instead of the NO_CONTEXT_OID number.
			addCell(showContext, CONTEXT_COLUMN_KEY, event.getContextOID() == ChangeEventKeys.NO_CONTEXT_OID ? null : event.getContextOID());
			for (ChangeEventParameter parameter : event.getParameters())
			{
				if (parameter instanceof HiddenNameParameter)
				{
					// The hidden name fills the object name column whenever showOwner is set,
					// independent of showParameters.
					addCell(showOwner, OBJECT_NAME_COLUMN_KEY, parameter.getValue());
				}
				else if (showParameters && !parameter.isHiddenParameter() && parameter.getColumnKey() != null)
				{
					// putIfAbsent keeps the header of the first parameter that used this key.
					columns.putIfAbsent(parameter.getColumnKey(), parameter.getColumnHeader());
					addCell(true, parameter.getColumnKey(), parameter.getValue());
				}
			}
		}

		private void addCell(boolean show, Object key, Object value)
		{
			if (show)
			{
				// A later cell with the same key replaces an earlier one within the same event.
				cells.put(key, DisplayDataFormatContextManager.toDisplayString(value));
			}
		}

		/**
		 * Joins the other row into this one if owner, user and change date are equal and every cell that differs may be
		 * merged: the action name with mergeActionName, parameters with mergeParameters, the context never.
		 */
		boolean tryMerge(Row other)
		{
			if (other.ownerOID != ownerOID || other.userOID != userOID || !other.changeDate.equals(changeDate))
			{
				return false;
			}
			for (Map.Entry<Object, String> cell : other.cells.entrySet())
			{
				String value = cells.get(cell.getKey());
				// Action cells follow mergeActionName, context cells never merge, and every other
				// column, including category, user name and parameters, follows mergeParameters; a
				// cell this row lacks never blocks the merge.
				boolean mayMerge = ACTION_COLUMN_KEY.equals(cell.getKey()) ? mergeActionName
					: !CONTEXT_COLUMN_KEY.equals(cell.getKey()) && mergeParameters;
				if (value != null && !value.equals(cell.getValue()) && !mayMerge)
				{
					return false;
				}
			}
			// Differing values are joined with ", " unless already present: merging "Geändert",
			// "Angelegt" and then "Angelegt" again yields "Geändert, Angelegt"; cells only the
			// other row has are copied as they are.
			other.cells.forEach((key, value) -> cells.merge(key, value, (a, b) -> List.of(a.split(", ")).contains(b) ? a : a + ", " + b));
			return true;
		}
	}
}
