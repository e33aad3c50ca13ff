/*
 * Change-event parameter holding a login name as a plain string, shown under the "Benutzername"
 * column. Its persistent form is the string itself, so one constructor serves both new and stored
 * values. Equality and hash code depend only on the login name.
 */
package com.calnolio.changeevent.database.model.parameter;

import com.calnolio.changeevent.server.ChangeEventKeys;
import com.calnolio.changeevent.server.ChangeEventParameter;

import java.util.Objects;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

public final class LoginNameParameter extends ChangeEventParameter
{
    private final String loginName;

    /**
     * No check is made, so a null login name is accepted.
     */
    public LoginNameParameter(String loginName)
    {
        super(ChangeEventKeys.ParameterID.LOGIN_NAME);
        this.loginName = loginName;
    }

    /** @return "Benutzername" */
    @NotNull @Override public Data getColumnHeader()
    {
        return UIText.DE("Benutzername");
    }

    /** @return "loginNameParameterColumnKey" */
    @Override public Object getColumnKey()
    {
        return "loginNameParameterColumnKey";
    }

    /** @return der Benutzername */
    @Override public Object getValue()
    {
        return loginName;
    }

    /** @return {@code false} */
    @Override public boolean isObjectIDValue() {return false;}

    @Override public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LoginNameParameter that = (LoginNameParameter) o;
        // Only loginName is compared; two null names count as equal through Objects.equals.
        return Objects.equals(loginName, that.loginName);
    }

    @Override public int hashCode()
    {
        // Agrees with equals: equal login names give equal hash codes.
        return Objects.hash(loginName);
    }

    protected String getPersistentValue() {
        // Stored without encoding; null if the parameter was built with null.
        return loginName;
    }
}
