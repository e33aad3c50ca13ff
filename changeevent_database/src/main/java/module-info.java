/**
 * An open module allows deep reflection into all its packages at run time.
 */
open module changeevent_database
{
	requires annotations;
	requires java.sql;
	requires org.eclipse.collections.impl;
	requires org.eclipse.collections.api;
	requires _vm;
	requires changeevent_server;
	requires identifiable_database;
	requires identifiable_shared;
	requires identifiable_server;
	requires ln.base_data;
	requires ln.base_lang;
	requires ln.base_log;
	requires ln.base_util;

	exports com.calnolio.changeevent.database.model;
	exports com.calnolio.changeevent.database.model.parameter;

	uses com.calnolio.changeevent.database.model.ChangeEventService;
	// This registration lets the ServiceLoader lookup in ChangeEventService.Loader find
	// DefaultChangeEventService.
	provides com.calnolio.changeevent.database.model.ChangeEventService with com.calnolio.changeevent.database.model.DefaultChangeEventService;

}
