/*
 * main creates the module IMDB and the ExampleRoot, which builds the ChangeEventManager, before
 * any access runs. The write access is executed before the read access, so both reports see the
 * four events. The module is unloaded last, which, as the handler test shows, commits and closes
 * the cached database connection.
 */
package com.calnolio.changeevent.example;

import com.calnolio.changeevent.database.model.ChangeEventOwnerSimpleTableReportCreator;
import com.calnolio.changeevent.database.model.ChangeEventSearchConfigSimpleTableReportCreator;
import com.calnolio.changeevent.database.model.ChangeEventService;
import com.calnolio.changeevent.database.model.parameter.AuthenticationMethodParameter;
import com.calnolio.changeevent.database.model.parameter.ElementParameter;
import com.calnolio.changeevent.database.model.parameter.GroupParameter;
import com.calnolio.changeevent.database.model.parameter.HiddenNameParameter;
import com.calnolio.changeevent.database.model.parameter.LoginNameParameter;
import com.calnolio.changeevent.database.model.parameter.NameParameter;
import com.calnolio.changeevent.server.ChangeEventKeys.ActionID;
import com.calnolio.changeevent.server.ChangeEventKeys.CategoryID;
import com.calnolio.identifiable.database.model.DefaultIdentifiable;

import java.io.File;
import java.time.LocalDate;
import java.util.List;

import ln.base_data.text.NameData;
import ln.base_data.time.interval.DateInterval;
import ln.imdb.ModuleIMDB;
import ln.imdb.ReadAccess;
import ln.imdb.module.ModuleKey;
import ln.imdb.string.ModelKey;
import ln.imdb.txn.WriteTransaction.ExecutionPriority;

/**
 * Records change events of a user account and a workspace in a write access, prints the user's protocol and a search
 * of today's events in a read access, then unloads the module. The database directory is the first argument.
 */
public final class Example {

    private Example() {
    }

    public static void main(String[] args) {
        ModuleIMDB imdb = new ModuleIMDB(new ModuleKey(new ModelKey("example"), "main"));
        // Without an argument the database goes to target/changeevents.
        ExampleRoot root = new ExampleRoot(imdb, new File(args.length > 0 ? args[0] : "target/changeevents"));
        ExampleOwner user = new ExampleOwner(CategoryID.NODE, 100L);
        ExampleOwner workspace = new ExampleOwner(CategoryID.WORKSPACE, 200L);

        root.createWriteAccess("example", "record change events", ExecutionPriority.NORMAL, () -> {
            ChangeEventService service = ChangeEventService.get();
            // The hidden name fills the report's object name column, while the NameParameter gets
            // a parameter column.
            service.create(user, ActionID.CREATE, new HiddenNameParameter(new NameData("erika")),
                    new NameParameter(new NameData("Erika Mustermann")));
            service.create(user, ActionID.EDIT, new GroupParameter(new DefaultIdentifiable(300L)), new LoginNameParameter("erika"));
            // The context is null because ExampleRoot maps NODE to RequireContext.NO.
            service.createDontMergeWithCreationEvent(user, null, ActionID.EDIT,
                    new ElementParameter(new DefaultIdentifiable(400L)), new AuthenticationMethodParameter(true));
            // Workspace events require a context, supplied here as 500.
            service.create(workspace, () -> 500L, ActionID.EDIT, new NameParameter(new NameData("Projekte")));
        }).execute();

        new ReadAccess(root, "example", () -> {
            // 20 bounds the number of events read, not the rows after merging.
            print("Protocol of user 100", ChangeEventOwnerSimpleTableReportCreator.createWithNormalProtocolColumns(user).createTable(20));
            LocalDate today = LocalDate.now();
            print("Search of today's events", ChangeEventSearchConfigSimpleTableReportCreator
                    .createWithAllColumns(new SearchConfig(null, null, new DateInterval(today, today), null)).createTable(20));
        }).execute();

        imdb.unload();
    }

    private static void print(String title, List<List<String>> table) {
        System.out.println(title);
        // Each row is printed indented, with cells separated by " | ".
        table.forEach(row -> System.out.println("  " + String.join(" | ", row)));
    }
}
