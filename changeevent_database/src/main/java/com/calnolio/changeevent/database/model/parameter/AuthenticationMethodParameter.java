/*
 * Change-event parameter that records a switch of authentication method as one boolean and shows
 * it as German text. It is built either from the flag or from the XML that getPersistentValue
 * writes, and getValue turns the flag into a "from … to …" text whose direction the flag decides.
 */
package com.calnolio.changeevent.database.model.parameter;

import com.calnolio.changeevent.server.ChangeEventKeys;
import com.calnolio.changeevent.server.ChangeEventParameter;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Bool;
import ln.base_encode.Encodings;

import org.jetbrains.annotations.NotNull;

/**
 * Parameter, die die Änderung des Authentifizierungsverfahrens sichert.
 *
 */
public class AuthenticationMethodParameter extends ChangeEventParameter
{
    /**
     * True means the switch went from password authentication in the database to external
     * authentication; false means the reverse, as getValue shows.
     */
    private final Bool databaseAuthentication;

    public AuthenticationMethodParameter(boolean databaseAuthentication)
    {
        super(ChangeEventKeys.ParameterID.AUTHENTICATION_METHOD);
        this.databaseAuthentication = Bool.valueOf(databaseAuthentication);
    }

    public AuthenticationMethodParameter(String persistentForm)
    {
        super(ChangeEventKeys.ParameterID.AUTHENTICATION_METHOD);
        // The cast expects the XML to decode to a Bool, as getPersistentValue writes it; other
        // content fails with ClassCastException.
        this.databaseAuthentication = (Bool) Encodings.decodeFromXML(persistentForm);
    }

    /** @return "Authentifizierungsverfahren" */
    @NotNull @Override public Data getColumnHeader()
    {
        return UIText.DE("Authentifizierungsverfahren");
    }

    /** @return "authenticationMethodKey" */
    @Override public Object getColumnKey()
    {
        return "authenticationMethodKey";
    }

    /**
     * @return "von 'Authentifizierung via Kennwort in der Datenbank' auf 'Externe Authentifizierung' geändert" oder
     *            eine entsprechende andere Darstellung, je nach Richtung des Wechsels.
     */
    @Override public Object getValue()
    {
        UIText dbAuth = UIText.DE( "Authentifizierung via Kennwort in der Datenbank");
        UIText extAuth = UIText.DE( "Externe Authentifizierung");

        // Example: true yields "von 'Authentifizierung via Kennwort in der Datenbank' auf 'Externe
        // Authentifizierung' geändert"; false swaps the two quoted texts.
        if(databaseAuthentication.isTrue())
            return UIText.textDE( "von '%1' auf '%2' geändert")
             .param("%1", dbAuth)
             .param("%2", extAuth)
             .build();
        else
            return UIText.textDE( "von '%1' auf '%2' geändert")
             .param("%1", extAuth)
             .param("%2", dbAuth)
             .build();
    }



    /** @return {@code false} */
    @Override public boolean isObjectIDValue()
    {
        return false;
    }

    protected String getPersistentValue() {
        // Uses the same encoding that the String constructor decodes, so the value round-trips.
        return Encodings.encodeToXML(databaseAuthentication);
    }
}
