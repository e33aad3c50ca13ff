/*
 * Stored contract that turns stored category IDs, action IDs and persistent parameters into
 * display texts and parameter objects.
 */
package com.calnolio.changeevent.database.model;

import com.calnolio.changeevent.server.ChangeEventParameter;
import com.calnolio.changeevent.server.PersistentChangeEventParameter;

import ln.base_data.i18n.UIText;
import ln.imdb.Persistent;

@Persistent
public interface ChangeEventColumnValueConverter
{
	public UIText convertCategoryID(short categoryID);

	public UIText convertActionID(int actionID);

	public ChangeEventParameter convertParameter(PersistentChangeEventParameter parameter);
}
