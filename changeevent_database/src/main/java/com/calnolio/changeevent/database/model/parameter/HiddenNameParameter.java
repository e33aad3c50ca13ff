/*
 * Hidden change-event parameter that keeps name data alongside an event. Because isHiddenParameter
 * returns true, it has no column: its header is Text.NIL and its column key is null. The name data
 * is stored as XML and decoded back by the String constructor.
 */
package com.calnolio.changeevent.database.model.parameter;

import com.calnolio.changeevent.server.ChangeEventKeys;
import com.calnolio.changeevent.server.ChangeEventParameter;

import ln.base_data.Data;
import ln.base_data.text.NameData;
import ln.base_data.text.Text;
import ln.base_encode.Encodings;

import org.jetbrains.annotations.NotNull;

/**
 * Versteckter Parameter, der einen Namen sichert.
 *
 */
public final class HiddenNameParameter extends ChangeEventParameter
{
    private final NameData nameData;
    
    public HiddenNameParameter(@NotNull String persistentForm)
    {
        super(ChangeEventKeys.ParameterID.HIDDEN_NAME_);
        // The cast expects the XML to decode to NameData, as getPersistentValue writes it; other
        // content fails with ClassCastException.
        this.nameData = (NameData) Encodings.decodeFromXML(persistentForm);
    }

    public HiddenNameParameter(@NotNull NameData nameData) {
        super(ChangeEventKeys.ParameterID.HIDDEN_NAME_);
        // The given object is stored as is, with no copy.
        this.nameData = nameData;
    }

    /**@return {@code true}, weil Hidden*/
    @Override public boolean isHiddenParameter() {return true;}

    /** @return {@code false} */
    @Override public boolean isObjectIDValue() {return false;}

    /** @return {@link Text#NIL} */
    @NotNull @Override public Data getColumnHeader()
    {
        return Text.NIL;
    }

    @Override public Object getColumnKey()
    {
        // Null because a hidden parameter gets no column.
        return null;
    }

    /** @return die Namensdaten */
    @Override public Object getValue()
    {
        return nameData;
    }

    protected String getPersistentValue() {
        // Uses the same encoding that the String constructor decodes.
        return Encodings.encodeToXML(nameData);
    }
}
