/**
 * Plays the application's part for the change event library: a model root holding the ChangeEventManager, plain
 * delegates, owners, database accesses and unloading the module.
 */
module changeevent_example {
    requires changeevent_database;
    requires changeevent_server;
    requires identifiable_database;
    requires ln.base_data;
    requires ln.base_util;

    // The only exported package; it holds SearchConfig, the record of search criteria that the
    // report creator reads.
    exports com.calnolio.changeevent.example;
}
