/** Stand-in for the platform module _vm: a JDBC connection wrapper and collection helpers. */
module _vm {
    requires transitive java.sql;
    exports com.calnolio.lisa.connections.jdbc;
    exports com.calnolio.lisa.util;
}
