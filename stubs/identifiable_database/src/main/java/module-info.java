/** Stand-in for the platform module identifiable_database: model roots and identifiable objects. */
module identifiable_database {
    requires transitive ln.imdb;
    exports com.calnolio.identifiable.database.model;
}
