/*
 * Change-event parameter holding an element's object ID, shown under the "Element" column. The ID
 * is stored as its decimal string and rebuilt from that string by the second constructor;
 * isObjectIDValue returns true for it.
 */
package com.calnolio.changeevent.database.model.parameter;

import com.calnolio.changeevent.server.ChangeEventKeys;
import com.calnolio.changeevent.server.ChangeEventParameter;
import com.calnolio.identifiable.database.model.DefaultIdentifiable;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

/**
 * Element-Parameter
 *
 */
public final class ElementParameter extends ChangeEventParameter
{
    private final long elementID;
    
    public ElementParameter(DefaultIdentifiable element)
    {
        super(ChangeEventKeys.ParameterID.ELEMENT_OID);
        // Only the ID is kept, not the element object.
        this.elementID = element.getObjectID();
    }

    public ElementParameter(String persistentForm) {
        super(ChangeEventKeys.ParameterID.ELEMENT_OID);
        // Text that is not a valid long throws NumberFormatException; "42" gives ID 42.
        this.elementID = Long.parseLong(persistentForm);
    }

    /** @return "Element" */
    @NotNull @Override public Data getColumnHeader()
    {
        return UIText.DE("Element");
    }

    /** @return "elementParameterColumnKey" */
    @Override public Object getColumnKey()
    {
        return "elementParameterColumnKey";
    }

    /** @return Objekt-ID des Elements, referenziert das Element-Objekt */
    @Override public Object getValue()
    {
        return elementID;
    }
    
    /** @return {@code true} */
    @Override public boolean isObjectIDValue() {return true;}

    protected String getPersistentValue() {
        // Inverse of the String constructor: ID 42 is stored as "42".
        return Long.toString(elementID);
    }
}
