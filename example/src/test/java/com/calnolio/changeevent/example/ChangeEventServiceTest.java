/*
 * Checks ChangeEventService from creation to storage: create() schedules events per owner in the
 * running access and merges them where it can. They reach the store only when the access ends,
 * which is checked through ChangeEventManager reads and the base class's stored(). Other tests
 * cover each category's context rule at the flush, turning recording off, creation in a read
 * access, parameters in persistent form and read back, legacy updaters, and an event's user name
 * and string form.
 */
package com.calnolio.changeevent.example;

import static org.junit.jupiter.api.Assertions.*;

import com.calnolio.changeevent.database.model.ChangeEvent;
import com.calnolio.changeevent.database.model.ChangeEventColumnValueConverter;
import com.calnolio.changeevent.database.model.ChangeEventManager;
import com.calnolio.changeevent.database.model.ChangeEventService;
import com.calnolio.changeevent.database.model.parameter.AuthenticationMethodParameter;
import com.calnolio.changeevent.database.model.parameter.ElementParameter;
import com.calnolio.changeevent.database.model.parameter.GroupParameter;
import com.calnolio.changeevent.database.model.parameter.HiddenNameParameter;
import com.calnolio.changeevent.database.model.parameter.LoginNameParameter;
import com.calnolio.changeevent.database.model.parameter.NameParameter;
import com.calnolio.changeevent.server.ChangeEventKeys;
import com.calnolio.changeevent.server.ChangeEventKeys.ActionID;
import com.calnolio.changeevent.server.ChangeEventKeys.CategoryID;
import com.calnolio.changeevent.server.ChangeEventKeys.ParameterID;
import com.calnolio.changeevent.server.ChangeEventParameter;
import com.calnolio.changeevent.server.ChangeEventReadWriteHandler.AccessType;
import com.calnolio.changeevent.server.PersistentChangeEvent;
import com.calnolio.changeevent.server.PersistentChangeEventParameter;
import com.calnolio.identifiable.database.model.DefaultIdentifiable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.NameData;
import ln.base_data.time.point.UTC_MS;
import ln.imdb.txn.Transaction;

import org.junit.jupiter.api.Test;

class ChangeEventServiceTest extends ExampleModuleTestBase {

    private final ChangeEventService service = ChangeEventService.get();

    /**
     * Node owner: its events must have no context, or the flush throws IllegalStateException.
     */
    private final ExampleOwner user = new ExampleOwner(CategoryID.NODE, 100L);

    /**
     * Workspace owner: its events need a context OID, such as one from a provider like () -> 500L,
     * or the flush throws.
     */
    private final ExampleOwner workspace = new ExampleOwner(CategoryID.WORKSPACE, 200L);

    /**
     * Gives the events of this object ID that are waiting in the service and not yet stored, or an
     * empty set if there are none.
     */
    private Set<ChangeEvent> scheduled(ExampleOwner owner) {
        return service.getScheduledChangeEvent(owner.getObjectID());
    }

    /**
     * In persistent form this has key GROUP_OID and the object ID as a string, "300" for 300.
     */
    private static GroupParameter group(long oid) {
        return new GroupParameter(new DefaultIdentifiable(oid));
    }

    @Test
    void eventsOfAWriteAccessAreStoredWhenItEndsWithOneIDPerFlush() {
        write(() -> {
            service.create(user, ActionID.CREATE, new NameParameter(new NameData("Erika")));
            service.create(workspace, () -> 500L, ActionID.EDIT, new LoginNameParameter("erika"));
            // Nothing is stored while the write access is still running.
            assertEquals(List.of(), stored());
        });
        write(() -> service.create(user, ActionID.KILL));

        List<ChangeEvent> ofUser = new ArrayList<>();
        // Gives this owner's events newest first, at most 5: the kill of the second access, then
        // the creation.
        read(() -> ChangeEventManager.current().getChangeEvents(user, 5).forEachRemaining(ofUser::add));
        assertEquals(List.of(ActionID.KILL, ActionID.CREATE), ofUser.stream().map(ChangeEvent::getActionID).toList());
        ChangeEvent creation = ofUser.get(1);
        // No current user was set on the root, so the event records ExampleRoot.ADMIN_USER_OID; no
        // provider was given, so the context is NO_CONTEXT_OID.
        assertEquals(List.of(ExampleRoot.ADMIN_USER_OID, ChangeEventKeys.NO_CONTEXT_OID), List.of(creation.getUserOID(), creation.getContextOID()));
        ChangeEventParameter name = creation.getParameters().iterator().next();
        assertEquals(List.of(NameParameter.class, new NameData("Erika")), List.of(name.getClass(), name.getValue()));
        // Index 1 of all stored events is the workspace edit, with the context that its provider
        // gave.
        assertEquals(500L, stored().get(1).getContextOID());

        List<PersistentChangeEvent> persistent = new ArrayList<>();
        read(() -> {
            var handler = ChangeEventManager.current().getReadWriteHandler();
            // Reads the raw stored events, all three of them, with every filter null and -1.
            persistent.addAll(handler.readPersistentChangeEvents(handler.openChangeEventDatabase(Transaction.current().getIMDB(),
                    AccessType.READ), null, null, null, null, null, null, -1));
        });
        List<Integer> ids = persistent.stream().map(PersistentChangeEvent::getChangeEventID).toList();
        // The two events flushed together share one ID and the kill's flush got another one. These
        // equalities hold only if the kill is at index 0, so this read is also newest first. No
        // event got ID 0.
        assertEquals(ids.get(1), ids.get(2));
        assertNotEquals(ids.get(0), ids.get(1));
        assertFalse(ids.contains(0));
    }

    @Test
    void schedulingMergesEventsOfAnOwner() {
        ExampleOwner created = new ExampleOwner(CategoryID.NODE, 1L);
        ExampleOwner apart = new ExampleOwner(CategoryID.NODE, 2L);
        ExampleOwner edited = new ExampleOwner(CategoryID.NODE, 3L);
        ExampleOwner createdLater = new ExampleOwner(CategoryID.NODE, 4L);
        write(() -> {
            service.create(created, ActionID.CREATE, new NameParameter(new NameData("A")));
            service.create(created, ActionID.EDIT, group(300L));
            // The edit has joined the scheduled creation, which now holds both the name and the
            // group.
            assertEquals(2, scheduled(created).iterator().next().getParameters().size());
            service.create(created, ActionID.EDIT, group(301L));
            // A second edit with another group does not join, so a second event appears.
            assertEquals(2, scheduled(created).size());

            service.create(apart, ActionID.CREATE, new NameParameter(new NameData("B")));
            // This variant keeps the edit as its own event beside the creation.
            service.createDontMergeWithCreationEvent(apart, null, ActionID.EDIT, group(300L));
            assertEquals(2, scheduled(apart).size());

            service.create(edited, ActionID.EDIT, group(300L));
            service.create(edited, ActionID.EDIT, new LoginNameParameter("x"));
            // Two edits with different parameters merge into one event.
            assertEquals(2, scheduled(edited).iterator().next().getParameters().size());
            service.create(edited, ActionID.KILL, new LoginNameParameter("x"));
            // The kill stays apart from the edit.
            assertEquals(2, scheduled(edited).size());

            service.create(createdLater, ActionID.EDIT, group(300L));
            service.create(createdLater, ActionID.CREATE, new NameParameter(new NameData("D")));
            ChangeEvent creation = scheduled(createdLater).iterator().next();
            // A creation after an edit takes the edit in, leaving one CREATE event that holds both
            // parameters.
            assertEquals(List.of(1, ActionID.CREATE, 2), List.of(scheduled(createdLater).size(), creation.getActionID(), creation.getParameters().size()));
            assertEquals(Set.of(), scheduled(new ExampleOwner(CategoryID.NODE, 5L)));
        });
        // When the access ends, 2 + 2 + 2 + 1 scheduled events are flushed.
        assertEquals(7, stored().size());
    }

    @Test
    void aFlushFailsWhenAnEventContradictsItsCategorysContextRule() {
        // Each failing write throws from its flush and stores nothing: first a workspace event
        // without a context, then a node event with one.
        assertThrows(IllegalStateException.class, () -> write(() -> service.create(workspace, ActionID.EDIT)));
        assertThrows(IllegalStateException.class, () -> write(() -> service.create(user, () -> 500L, ActionID.EDIT)));
        assertEquals(List.of(), stored());

        write(() -> {
            service.create(workspace, () -> 500L, ActionID.EDIT);
            service.create(user, ActionID.EDIT);
            // LEGACY_CORPORATE_DESIGN_PDF accepts events both without a context and with one.
            service.create(new ExampleOwner(CategoryID.LEGACY_CORPORATE_DESIGN_PDF, 1L), ActionID.EDIT);
            service.create(new ExampleOwner(CategoryID.LEGACY_CORPORATE_DESIGN_PDF, 2L), () -> 501L, ActionID.EDIT);
        });
        assertEquals(4, stored().size());
    }

    @Test
    void nothingIsScheduledWhileRecordingIsDisabled() {
        write(() -> {
            service.disable("outer");
            service.create(user, ActionID.EDIT);
            // Recording is off, so this event is dropped rather than held back: in the end only
            // one event is stored.
            assertEquals(Set.of(), scheduled(user));
            service.disable("inner");
            assertThrows(IllegalStateException.class, () -> service.enable("outer"));
            service.enable("outer");
            service.create(user, ActionID.EDIT);
            assertEquals(1, scheduled(user).size());
        });
        assertEquals(1, stored().size());
    }

    @Test
    void eventsOfAReadAccessAreWrittenByAScheduledWriteAccess() {
        // An event created in a read access is already stored when read() returns.
        read(() -> service.create(user, ActionID.EDIT, new LoginNameParameter("erika")));
        assertEquals(1, stored().size());

        // This workspace event lacks the context its category needs. read() still returns normally
        // and the count stays at 1, so the failure of its write does not reach this call.
        read(() -> service.create(workspace, ActionID.EDIT));
        assertEquals(1, stored().size());
    }

    @Test
    void parametersAreStoredInTheirPersistentFormAndReadBackThroughTheConverter() {
        List<ChangeEventParameter> parameters = List.of(new NameParameter(new NameData("Erika")), new HiddenNameParameter(new NameData("erika")),
                new LoginNameParameter("erika"), group(300L), new ElementParameter(new DefaultIdentifiable(400L)),
                new AuthenticationMethodParameter(false));
        List<PersistentChangeEventParameter> persistent = parameters.stream().map(ChangeEventParameter::toPersistent).toList();
        assertEquals(List.of(ParameterID.NAME, ParameterID.HIDDEN_NAME_, ParameterID.LOGIN_NAME, ParameterID.GROUP_OID,
                ParameterID.ELEMENT_OID, ParameterID.AUTHENTICATION_METHOD), persistent.stream().map(PersistentChangeEventParameter::getKey).toList());
        // Login name, group and element keep their plain values: the name itself and the two
        // object IDs as strings.
        assertEquals(List.of("erika", "300", "400"), persistent.subList(2, 5).stream().map(PersistentChangeEventParameter::getValue).toList());

        // The converter of the root's manager turns each persistent parameter back into the same
        // class, with an equal value, column header and hidden flag.
        ChangeEventColumnValueConverter converter = root.getChangeEventManager().getColumnValueConverter();
        for (int i = 0; i < parameters.size(); i++) {
            ChangeEventParameter parameter = parameters.get(i);
            ChangeEventParameter readBack = converter.convertParameter(persistent.get(i));
            assertEquals(List.of(parameter.getClass(), parameter.getValue(), parameter.getColumnHeader(), parameter.isHiddenParameter()),
                    List.of(readBack.getClass(), readBack.getValue(), readBack.getColumnHeader(), readBack.isHiddenParameter()));
        }
        // The hidden name's column header shows as an empty string.
        assertEquals(List.of("Name", "", "Benutzername", "Gruppe", "Element", "Authentifizierungsverfahren"),
                parameters.stream().map(p -> DisplayDataFormatContextManager.toDisplayString(p.getColumnHeader())).toList());
        // AuthenticationMethodParameter(false) shows as a change from external authentication to
        // authentication by a password in the database.
        assertEquals(List.of("Erika", "erika", "erika", "300", "400",
                        "von 'Externe Authentifizierung' auf 'Authentifizierung via Kennwort in der Datenbank' geändert"),
                parameters.stream().map(p -> DisplayDataFormatContextManager.toDisplayString(p.getValue())).toList());
    }

    @Test
    void legacyUpdatersApplyToStoredEventsWhenTheyAreRead() {
        // Both raw events have ID 9 and use legacy keys. The first has a legacy admin user and
        // category WORKSPACE_ELEMENT, at time 1000. The second has the legacy corporate design
        // tree as owner, in a legacy folder category, at time 2000.
        store(new PersistentChangeEvent(9, 100L, new UTC_MS(1000L), ChangeEventKeys.LEGACY_ADMIN_USER, CategoryID.WORKSPACE_ELEMENT, 500L,
                        ActionID.EDIT, new PersistentChangeEventParameter[] {new PersistentChangeEventParameter(ParameterID.AUTHENTICATION_METHOD, "true")}, false),
                new PersistentChangeEvent(9, ChangeEventKeys.LEGACY_CORPORATE_DESIGN_TREE_OID, new UTC_MS(2000L), 7L,
                        CategoryID.LEGACY_CORPORATE_DESIGN_FOLDER, ChangeEventKeys.NO_CONTEXT_OID, ActionID.EDIT, new PersistentChangeEventParameter[0], false));

        List<ChangeEvent> events = stored();
        // Events are newest first, so index 0 is the folder event: its owner becomes
        // CORPORATE_DESIGN_TREE_OID, while user 7 stays the same.
        assertEquals(List.of(ExampleRoot.CORPORATE_DESIGN_TREE_OID, 7L), List.of(events.get(0).getOwnerOID(), events.get(0).getUserOID()));
        ChangeEvent admin = events.get(1);
        // The legacy admin becomes ADMIN_USER_OID and category WORKSPACE_ELEMENT becomes
        // WORKSPACE; owner 100 is kept.
        assertEquals(List.of(ExampleRoot.ADMIN_USER_OID, CategoryID.WORKSPACE, 100L), List.of(admin.getUserOID(), admin.getCategoryID(), admin.getOwnerOID()));
        // The stored string "true" reads back as the value of AuthenticationMethodParameter(true).
        assertEquals(new AuthenticationMethodParameter(true).getValue(), admin.getParameters().iterator().next().getValue());
    }

    @Test
    void aChangeEventShowsItsUserAndPrintsItself() {
        write(() -> {
            // The event takes the root's current user, here 7, whose name shows as "Benutzer 7".
            root.setCurrentUserOID(7L);
            service.create(user, ActionID.EDIT, new LoginNameParameter("erika"));
            ChangeEvent event = scheduled(user).iterator().next();
            assertEquals("Benutzer 7", event.getUserName());
            assertEquals(new NameData("Benutzer 7"), event.getUserNameData());
            // toString separates its fields with tabs and shows "-" when no context provider was
            // given.
            assertTrue(event.toString().contains("\townerOID: 100\tcategoryID: 1\tcontextProvider: -\tuserOID: 7\tdateTime: "), event.toString());
            assertTrue(event.toString().endsWith("\tactionID: 1007\tparameter: [LoginNameParameter] parameterID: 1007 value: erika"), event.toString());
        });
    }
}
