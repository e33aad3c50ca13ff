/*
 * Change-event parameter holding name data, shown under the "Name" column. It is built from a
 * NameData object or from the XML that getPersistentValue writes, and getValue hands back the
 * NameData itself.
 */
package com.calnolio.changeevent.database.model.parameter;

import com.calnolio.changeevent.server.ChangeEventKeys;
import com.calnolio.changeevent.server.ChangeEventParameter;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.text.NameData;
import ln.base_encode.Encodings;

import org.jetbrains.annotations.NotNull;

public final class NameParameter extends ChangeEventParameter
{
    private final NameData nameData;

    public NameParameter(@NotNull String persistentForm)
    {
        super(ChangeEventKeys.ParameterID.NAME);
        // The cast expects the XML to decode to NameData, as getPersistentValue writes it; other
        // content fails with ClassCastException.
        this.nameData = (NameData) Encodings.decodeFromXML(persistentForm);
    }

    public NameParameter(@NotNull NameData nameData) {
        super(ChangeEventKeys.ParameterID.NAME);
        // The given object is stored as is, with no copy.
        this.nameData = nameData;
    }

    /** @return "Name" */
    @NotNull @Override public Data getColumnHeader()
    {
        return UIText.DE("Name");
    }

    /** @return "nameParameterColumnKey" */
    @Override public Object getColumnKey()
    {
        return "nameParameterColumnKey";
    }

    @Override public Object getValue()
    {
        // Returns the NameData object itself, not a display text.
        return nameData;
    }

    /** @return {@code false} */
    @Override public boolean isObjectIDValue() {return false;}

    protected String getPersistentValue() {
        // Uses the same encoding that the String constructor decodes.
        return Encodings.encodeToXML(nameData);
    }
}
