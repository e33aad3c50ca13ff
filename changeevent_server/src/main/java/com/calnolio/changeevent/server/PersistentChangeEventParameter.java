/*
 * Stores one change event parameter as an int key and a string value. It can be built directly, by
 * Jackson from the JSON properties "key" and "value", or from an XML element read through XMLUtil.
 * Instances never change and compare by exact class, key and value.
 */
package com.calnolio.changeevent.server;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

public class PersistentChangeEventParameter {

    private final int key;

    private final String value;

    @JsonCreator
    public PersistentChangeEventParameter(@JsonProperty("key") final int key, @JsonProperty("value") final String value) {
        super();

        this.key = key;
        this.value = value;
    } // PersistentChangeEventParameter(int, String)

    protected PersistentChangeEventParameter(final LNElement serializedParameter) {
        super();

        key = XMLUtil.getInteger(serializedParameter, "key");
        value = XMLUtil.getString(serializedParameter, "value");
    } // PersistentChangeEventParameter(LNElement)

    public int getKey() {
        return key;
    } // getKey()

    public String getValue() {
        return value;
    } // getValue()

    @Override public boolean equals(final Object o) {
        if (this == o) {
            return true;
        } // if

        // Because getClass is compared, a subclass instance never equals a plain one, even with
        // the same key and value.
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        } // if

        final PersistentChangeEventParameter parameter = (PersistentChangeEventParameter) o;
        return (key == parameter.key) && Objects.equals(value, parameter.value);

    } // equals(Object)

    @Override public int hashCode() {
        // Hashes only the key. Equal parameters always share a key, so this agrees with equals,
        // but parameters that differ only in value get the same hash.
        return Objects.hash(key);
    } // hashCode()

} // PersistentChangeEventParameter
