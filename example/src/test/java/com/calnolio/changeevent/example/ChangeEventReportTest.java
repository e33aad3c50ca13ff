/*
 * Checks the two report creators against a fixed set of stored events, each table built inside a
 * read access and compared as lists of strings with the header row first. The owner report is
 * tested for newest-first order, for a creation and a following edit shown as one row, and for the
 * context column, the context filter and the row limit. The search report is tested for its full
 * column set and for each SearchConfig criterion on its own.
 */
package com.calnolio.changeevent.example;

import static org.junit.jupiter.api.Assertions.*;

import com.calnolio.changeevent.database.model.ChangeEventOwnerSimpleTableReportCreator;
import com.calnolio.changeevent.database.model.ChangeEventSearchConfigSimpleTableReportCreator;
import com.calnolio.changeevent.database.model.parameter.HiddenNameParameter;
import com.calnolio.changeevent.database.model.parameter.NameParameter;
import com.calnolio.changeevent.server.ChangeEventKeys;
import com.calnolio.changeevent.server.ChangeEventKeys.ActionID;
import com.calnolio.changeevent.server.ChangeEventKeys.CategoryID;
import com.calnolio.changeevent.server.ChangeEventKeys.ParameterID;
import com.calnolio.changeevent.server.PersistentChangeEvent;
import com.calnolio.changeevent.server.PersistentChangeEventParameter;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import ln.base_data.text.NameData;
import ln.base_data.time.interval.DateInterval;
import ln.base_data.time.point.UTC_MS;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ChangeEventReportTest extends ExampleModuleTestBase {

    /**
     * event() turns these local times into epoch milliseconds with the system zone, so the
     * expected times match only if the report's format context shows them in that same zone.
     */
    private static final LocalDate DAY = LocalDate.of(2026, 1, 10);

    private static final ExampleOwner USER = new ExampleOwner(CategoryID.NODE, 100L);

    /**
     * Its two events carry contexts 500 and 501; USER's events use NO_CONTEXT_OID, which the
     * search report shows as an empty Kontext cell.
     */
    private static final ExampleOwner WORKSPACE = new ExampleOwner(CategoryID.WORKSPACE, 200L);

    /**
     * Every event gets change event ID 1 and takes both its object ID and its category from the
     * owner.
     */
    private static PersistentChangeEvent event(ExampleOwner owner, LocalDateTime time, long user, long context, int action,
                                               PersistentChangeEventParameter... parameters) {
        return new PersistentChangeEvent(1, owner.getObjectID(), new UTC_MS(time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()),
                user, owner.getChangeEventCategoryID(), context, action, parameters, false);
    }

    /**
     * The search report shows this value in the Name column, while the HiddenNameParameter value
     * of the creation appears under Objektname.
     */
    private static PersistentChangeEventParameter name(String name) {
        return new NameParameter(new NameData(name)).toPersistent();
    }

    @BeforeEach
    void storeEvents() {
        store(event(USER, DAY.atTime(10, 0, 0), 1L, ChangeEventKeys.NO_CONTEXT_OID, ActionID.CREATE,
                        new HiddenNameParameter(new NameData("erika")).toPersistent(), name("Erika")),
                event(USER, DAY.atTime(10, 0, 30), 1L, ChangeEventKeys.NO_CONTEXT_OID, ActionID.EDIT,
                        new PersistentChangeEventParameter(ParameterID.GROUP_OID, "300")),
                event(USER, DAY.plusDays(2).atTime(9, 0), 2L, ChangeEventKeys.NO_CONTEXT_OID, ActionID.KILL),
                event(WORKSPACE, DAY.atTime(11, 0, 0), 1L, 500L, ActionID.EDIT, name("Projekte")),
                event(WORKSPACE, DAY.atTime(11, 0, 10), 1L, 501L, ActionID.EDIT, name("Archiv")));
    }

    /**
     * The creator runs inside a read access and its rows are copied into a list made here, so they
     * are still there when read() returns; row 0 is the header.
     */
    private List<List<String>> table(Supplier<List<List<String>>> creator) {
        List<List<String>> table = new ArrayList<>();
        read(() -> table.addAll(creator.get()));
        return table;
    }

    /**
     * Builds the search report with all columns and a limit of 10, drops the header and keeps
     * column 4, the Objekt-ID, of each data row.
     */
    private List<String> objectIDs(ChangeEventSearchConfigSimpleTableReportCreator.ChangeEventSearchConfig config) {
        return table(() -> ChangeEventSearchConfigSimpleTableReportCreator.createWithAllColumns(config).createTable(10))
                .stream().skip(1).map(row -> row.get(4)).toList();
    }

    @Test
    void ownerReportShowsDateAndActionWithMergedRowsContextFilterAndLimit() {
        // The kill of 12 January comes first; the creation at 10:00:00 and the edit at 10:00:30
        // form one row at 10:00, with the newer action named first.
        assertEquals(List.of(List.of("Änderungsdatum", "Aktion"), List.of("12.01.2026 09:00", "Gelöscht"),
                        List.of("10.01.2026 10:00", "Geändert, Angelegt")),
                table(() -> ChangeEventOwnerSimpleTableReportCreator.createWithNormalProtocolColumns(USER).createTable(10)));
        // Limit 1 gives the header plus one data row.
        assertEquals(2, table(() -> ChangeEventOwnerSimpleTableReportCreator.createWithNormalProtocolColumns(USER).createTable(1)).size());

        // The two workspace edits stay separate rows: the one in context 501 at 11:00:10 is above
        // the one in context 500.
        assertEquals(List.of(List.of("Änderungsdatum", "Aktion", "Kontext"), List.of("10.01.2026 11:00", "Geändert", "501"),
                        List.of("10.01.2026 11:00", "Geändert", "500")),
                table(() -> ChangeEventOwnerSimpleTableReportCreator.createWithNormalProtocolColumnsAndContextColumn(WORKSPACE).createTable(10)));
        assertEquals(List.of(List.of("Änderungsdatum", "Aktion", "Kontext"), List.of("10.01.2026 11:00", "Geändert", "500")), table(() -> {
            var creator = ChangeEventOwnerSimpleTableReportCreator.createWithNormalProtocolColumnsAndContextColumn(WORKSPACE);
            // Filtering on context 500 keeps only the first workspace edit.
            creator.setContextFilterOID(500L);
            return creator.createTable(1);
        }));
    }

    @Test
    void searchReportShowsAllColumnsOfTheEventsFound() {
        // An interval of DAY alone leaves out the kill. Benutzer shows a name built from the
        // acting user's ID, Objektname the hidden name and Gruppe the GROUP_OID value; a cell
        // without such a parameter stays empty.
        assertEquals(List.of(
                        List.of("Änderungsdatum", "Aktion", "Benutzer", "Kategorie", "Objekt-ID", "Objektname", "Kontext", "Name", "Gruppe"),
                        List.of("10.01.2026 11:00", "Geändert", "Benutzer 1", "Arbeitsbereich", "200", "", "501", "Archiv", ""),
                        List.of("10.01.2026 11:00", "Geändert", "Benutzer 1", "Arbeitsbereich", "200", "", "500", "Projekte", ""),
                        List.of("10.01.2026 10:00", "Geändert, Angelegt", "Benutzer 1", "Knoten", "100", "erika", "", "Erika", "300")),
                table(() -> ChangeEventSearchConfigSimpleTableReportCreator.createWithAllColumns(
                        new SearchConfig(null, null, new DateInterval(DAY, DAY), null)).createTable(10)));

        // With one criterion at a time, category WORKSPACE finds both workspace edits and context
        // 500 one of them; the interval DAY+1 to DAY+2 and user 2 each find only the kill of owner
        // 100.
        assertEquals(List.of("200", "200"), objectIDs(new SearchConfig(new short[] {CategoryID.WORKSPACE}, null, null, null)));
        assertEquals(List.of("200"), objectIDs(new SearchConfig(null, new long[] {500L}, null, null)));
        assertEquals(List.of("100"), objectIDs(new SearchConfig(null, null, new DateInterval(DAY.plusDays(1), DAY.plusDays(2)), null)));
        assertEquals(List.of("100"), objectIDs(new SearchConfig(null, null, null, List.of(2L))));
        // A null config gives the header only.
        assertEquals(1, table(() -> ChangeEventSearchConfigSimpleTableReportCreator.createWithAllColumns(null).createTable(10)).size());

        // User 1 made four of the stored events; the size minus the header row counts the data
        // rows that these creator flags make from them.
        assertEquals(3, table(() -> new ChangeEventSearchConfigSimpleTableReportCreator(new SearchConfig(null, null, null, List.of(1L)),
                true, true, false, false, false, false, false, true) {
        }.createTable(10)).size() - 1, "without mergeActionName, creation and edit keep their own rows");
    }
}
