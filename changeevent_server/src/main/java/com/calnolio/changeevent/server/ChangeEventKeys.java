/*
 * Gathers the fixed identifiers used for change events: special user and object OIDs, plus
 * category, action and parameter IDs and column keys, each in a nested holder class. None of these
 * classes is meant to be instantiated.
 */
package com.calnolio.changeevent.server;

public final class ChangeEventKeys {

    /**
     * The special user OIDs are distinct negative values, so each one can be told apart from the
     * others by a plain equality check.
     */
    public static final long UNKNOWN_USER = -1L;

    public static final long SYSTEM_USER = -2L;

    public static final long LEGACY_ADMIN_USER = -3L;

    public static final long LN_FC_USER = -4L;

    public static final long NO_CONTEXT_OID = -5678L;

    public static final long LEGACY_CORPORATE_DESIGN_TREE_OID = 4500L;

    /**
     * Category IDs are shorts, matching the short categoryID field that PersistentChangeEvent
     * stores.
     */
    public static final class CategoryID {

        public static final short NODE = 1;
        public static final short WORKSPACE = 13;
        public static final short LEGACY_CORPORATE_DESIGN_PDF = 16;
        public static final short LEGACY_CORPORATE_DESIGN_APPLICATION_FRAME = 17;
        public static final short LEGACY_CORPORATE_DESIGN_RESOURCE = 18;
        public static final short LEGACY_CORPORATE_DESIGN_FOLDER = 19;
        public static final short WORKSPACE_ELEMENT = 20;

    }

    public static final class ActionID {

        public static final int CREATE = 1005;
        public static final int EDIT = 1007;
        public static final int KILL = 1008;

    }

    /**
     * Parameter IDs share a number range with ActionID; 1007 is both EDIT and LOGIN_NAME, for
     * example. A value therefore only identifies something together with the kind of ID it is used
     * as. These are ints, like the key of PersistentChangeEventParameter.
     */
    public static final class ParameterID {

        public static final int HIDDEN_NAME_ = 1000;
        public static final int LOGIN_NAME = 1007;
        public static final int NAME = 1009;
        public static final int GROUP_OID = 1015;
        public static final int ELEMENT_OID = 1016;
        public static final int HIDDEN_MODEL_LOCALE_KEY_ = 1026;
        public static final int AUTHENTICATION_METHOD = 1045;
    }

    /**
     * String keys that name table columns. Each value is unique within this class.
     */
    public static final class ColumnKeys {

        public final static String TIME_COLUMN_KEY = "timeColumnKey";
        public final static String USER_COLUMN_KEY = "userColumnKey";
        public final static String CATEGORY_COLUMN_KEY = "categoryColumnKey";
        public final static String OBJECT_ID_COLUMN_KEY = "objectIDColumnKey";
        public final static String OBJECT_NAME_COLUMN_KEY = "objectNameColumnKey";
        public final static String CONTEXT_COLUMN_KEY = "contextColumnKey";
        public final static String ACTION_COLUMN_KEY = "actionColumnKey";
        public final static String ELEMENT_PARAMETER_COLUMN_KEY = "elementParameterColumnKey";
        public final static String GROUP_PARAMETER_COLUMN_KEY = "groupParameterColumnKey";
        public final static String LOGIN_NAME_PARAMETER_COLUMN_KEY = "loginNameParameterColumnKey";
        public final static String AUTHENTICATION_METHOD_KEY = "authenticationMethodKey";
        public final static String NAME_PARAMETER_COLUMN_KEY = "nameParameterColumnKey";

    }

    /**
     * Throwing here, and not just keeping the constructor private, also makes construction through
     * reflection fail.
     */
    private ChangeEventKeys() {
        throw new UnsupportedOperationException("No instance allowed!");
    }

}
