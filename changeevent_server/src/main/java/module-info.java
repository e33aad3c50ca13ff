/**
 * Opens every package of this module for deep reflection at run time. It exports the server
 * package and its legacy subpackage and declares the platform, database and library modules it
 * reads.
 */
open module changeevent_server {
    requires _vm;
    requires com.calnolio.file;
    requires com.calnolio.program;
    requires identifiable_shared;
    requires ln.application;
    requires ln.base_data;
    requires ln.base_io_old;
    requires ln.base_log;
    requires ln.base_util;
    requires ln.imdb;
    requires ln.xml;
    requires annotations;
    requires com.fasterxml.jackson.annotation;
    requires com.h2database;
    requires java.sql;
    requires jdk.unsupported;
    requires org.eclipse.collections.impl;
    requires org.eclipse.collections.api;
    exports com.calnolio.changeevent.server;
    exports com.calnolio.changeevent.server.legacy;
}
