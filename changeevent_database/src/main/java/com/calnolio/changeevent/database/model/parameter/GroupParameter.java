/*
 * Change-event parameter holding a group's object ID, shown under the "Gruppe" column. The ID is
 * stored as its decimal string and parsed back by the String constructor; isObjectIDValue returns
 * true for it.
 */
package com.calnolio.changeevent.database.model.parameter;

import com.calnolio.changeevent.server.ChangeEventKeys;
import com.calnolio.changeevent.server.ChangeEventParameter;
import com.calnolio.identifiable.database.model.DefaultIdentifiable;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

public final class GroupParameter extends ChangeEventParameter
{
    private final long groupID;

    public GroupParameter(DefaultIdentifiable group)
    {
        super(ChangeEventKeys.ParameterID.GROUP_OID);
        // Only the group's ID is kept, not the group object.
        this.groupID = group.getObjectID();
    }

    public GroupParameter(String persistentForm) {
        super(ChangeEventKeys.ParameterID.GROUP_OID);
        // Text that is not a valid long throws NumberFormatException; "7" gives ID 7.
        this.groupID = Long.parseLong(persistentForm);
    }

    /** @return "Gruppe" */
    @NotNull @Override public Data getColumnHeader()
    {
        return UIText.DE("Gruppe");
    }
    
    /** @return {@code true} */
    @Override public boolean isObjectIDValue() {return true;}

    /** @return "groupParameterColumnKey" */
    @Override public Object getColumnKey()
    {
        return "groupParameterColumnKey";
    }

    /** @return Objekt-ID der Gruppe */
    @Override public Object getValue()
    {
        return groupID;
    }

    protected String getPersistentValue() {
        // Inverse of the String constructor: ID 7 is stored as "7".
        return Long.toString(groupID);
    }
}
