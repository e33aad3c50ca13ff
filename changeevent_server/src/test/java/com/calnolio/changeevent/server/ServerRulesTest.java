/*
 * Checks server-side rules without a database. It covers how PersistentChangeEvent treats null and
 * equal parameters, and how each legacy updater replaces matching events while returning others as
 * the same instance. It also covers reading a parameter from JSON and from XML.
 */
package com.calnolio.changeevent.server;

import static org.junit.jupiter.api.Assertions.*;

import com.calnolio.changeevent.server.legacy.AdminUserChangeEventLegacyUpdater;
import com.calnolio.changeevent.server.legacy.AuthenticationChangeParameterLegacyUpdater;
import com.calnolio.changeevent.server.legacy.NewOwnerChangeEventLegacyUpdater;
import com.calnolio.changeevent.server.legacy.WorkspaceCategoryChangeEventLegacyUpdater;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import ln.base_data.time.point.UTC_MS;
import ln.xml.LNElement;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

class ServerRulesTest {

    private static final PersistentChangeEventParameter A = new PersistentChangeEventParameter(1009, "a");

    /**
     * Every event gets ID 5, time 1000, context 500 and the single parameter A.
     */
    private static PersistentChangeEvent event(long owner, long user, int category, int action) {
        return new PersistentChangeEvent(5, owner, new UTC_MS(1000), user, (short) category, 500, action,
                new PersistentChangeEventParameter[] {A}, false);
    }

    @Test
    void persistentChangeEventDropsDuplicateParametersOnlyOnRequest() {
        PersistentChangeEventParameter[] parameters = {A, new PersistentChangeEventParameter(1009, "a"), null,
                new PersistentChangeEventParameter(1009, "b")};
        // With true, the null and the second equal "a" are dropped and the first occurrence stays,
        // leaving A and "b".
        PersistentChangeEvent discarding = new PersistentChangeEvent(1, new UTC_MS(0), 2, (short) 1, 3, 1007, parameters, true);
        assertEquals(List.of(A, new PersistentChangeEventParameter(1009, "b")), discarding.getParameters());
        // The lookup gives the value for a present key and null for a missing one.
        assertEquals("a", discarding.getParameterValue(1009));
        assertNull(discarding.getParameterValue(1000));
        // With false only the null is dropped: A, the equal "a" and "b" remain.
        assertEquals(3, new PersistentChangeEvent(1, new UTC_MS(0), 2, (short) 1, 3, 1007, parameters, false).getParameters().size());
    }

    @Test
    void legacyUpdatersReplaceOnlyMatchingEvents() {
        // User -3 is matched and replaced by the supplier's 42, while owner, ID, context and
        // parameters are carried over.
        PersistentChangeEvent admin = new AdminUserChangeEventLegacyUpdater(() -> 42L).handlePersistentChangeEvent(event(1, -3, 13, 1007));
        assertEquals(List.of(42L, 1L, 5, 500L, List.of(A)), List.of(admin.getUserOID(), admin.getOwnerOID(), admin.getChangeEventID(),
                admin.getContextOID(), admin.getParameters()));
        PersistentChangeEvent notAdmin = event(1, 7, 13, 1007);
        assertSame(notAdmin, new AdminUserChangeEventLegacyUpdater(() -> 42L).handlePersistentChangeEvent(notAdmin));

        // Category 20 is rewritten to 13, and category 1 is left alone.
        assertEquals(13, new WorkspaceCategoryChangeEventLegacyUpdater().handlePersistentChangeEvent(event(1, 7, 20, 1007)).getCategoryID());
        PersistentChangeEvent node = event(1, 7, 1, 1007);
        assertSame(node, new WorkspaceCategoryChangeEventLegacyUpdater().handlePersistentChangeEvent(node));

        // Arguments are category 19, action 1007, old owner 4500 and new owner 4501; each of the
        // three events below differs in exactly one of the first three.
        NewOwnerChangeEventLegacyUpdater newOwner = new NewOwnerChangeEventLegacyUpdater((short) 19, 1007, 4500, 4501);
        assertEquals(4501, newOwner.handlePersistentChangeEvent(event(4500, 7, 19, 1007)).getOwnerOID());
        for (PersistentChangeEvent other : List.of(event(4500, 7, 18, 1007), event(4500, 7, 19, 1005), event(4499, 7, 19, 1007))) {
            assertSame(other, newOwner.handlePersistentChangeEvent(other));
        }
        PersistentChangeEvent refused = event(4500, 7, 19, 1007);
        // The extra predicate can refuse an otherwise matching event.
        assertSame(refused, new NewOwnerChangeEventLegacyUpdater((short) 19, 1007, 4500, 4501, e -> false).handlePersistentChangeEvent(refused));

        PersistentChangeEvent transformed = event(2, 7, 1, 1007);
        AuthenticationChangeParameterLegacyUpdater authentication =
                new AuthenticationChangeParameterLegacyUpdater(e -> e.getOwnerOID() == 1, e -> transformed);
        assertSame(transformed, authentication.handlePersistentChangeEvent(event(1, 7, 1, 1007)));
        PersistentChangeEvent otherOwner = event(3, 7, 1, 1007);
        assertSame(otherOwner, authentication.handlePersistentChangeEvent(otherOwner));
    }

    @Test
    void persistentChangeEventParameterIsReadFromJsonAndXml() throws Exception {
        // The JSON fields are named key and value; markup inside the value stays plain text.
        assertEquals(new PersistentChangeEventParameter(1009, "<name>x</name>"),
                new ObjectMapper().readValue("{\"key\":1009,\"value\":\"<name>x</name>\"}", PersistentChangeEventParameter.class));
        // The XML form has key and value child elements.
        LNElement element = new LNElement(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader("<parameter><key>1007</key><value>erika</value></parameter>"))).getDocumentElement());
        assertEquals(new PersistentChangeEventParameter(1007, "erika"), new PersistentChangeEventParameter(element));
    }
}
