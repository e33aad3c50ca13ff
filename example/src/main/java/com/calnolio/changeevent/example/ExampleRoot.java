/*
 * The constructor wires the manager with a mutable user delegate, a converter giving German texts
 * and parameter objects, and one directory per model. It also passes the context rules and four
 * legacy updaters, which run in list order on every stored event that is read. setCurrentUserOID
 * changes which user the delegate reports, starting from ADMIN_USER_OID.
 * ChangeEventManager.current() reaches this manager while this root is the current holder.
 */
package com.calnolio.changeevent.example;

import com.calnolio.changeevent.database.model.ChangeEventColumnValueConverter;
import com.calnolio.changeevent.database.model.ChangeEventManager;
import com.calnolio.changeevent.database.model.ChangeEventManager.RequireContext;
import com.calnolio.changeevent.database.model.ChangeEventManagerHolder;
import com.calnolio.changeevent.database.model.ChangeEventUserDelegate;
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
import com.calnolio.changeevent.server.DatabaseDirectoryDelegate;
import com.calnolio.changeevent.server.PersistentChangeEvent;
import com.calnolio.changeevent.server.PersistentChangeEventParameter;
import com.calnolio.changeevent.server.legacy.AdminUserChangeEventLegacyUpdater;
import com.calnolio.changeevent.server.legacy.AuthenticationChangeParameterLegacyUpdater;
import com.calnolio.changeevent.server.legacy.NewOwnerChangeEventLegacyUpdater;
import com.calnolio.changeevent.server.legacy.WorkspaceCategoryChangeEventLegacyUpdater;
import com.calnolio.identifiable.database.model.AbstractModelRoot;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import ln.base_data.i18n.UIText;
import ln.base_data.other.Bool;
import ln.base_data.text.NameData;
import ln.base_encode.Encodings;
import ln.imdb.ModuleIMDB;
import ln.imdb.string.ModelKey;

/**
 * The model root of the application: it holds the ChangeEventManager with plain delegates. Workspace events require a
 * context and node events forbid one.
 */
public final class ExampleRoot extends AbstractModelRoot implements ChangeEventManagerHolder {

    /** Events of the legacy admin user are given to this user. */
    public static final long ADMIN_USER_OID = 1L;

    /** Edits of legacy corporate design folders under the legacy tree are given to this owner. */
    public static final long CORPORATE_DESIGN_TREE_OID = 4501L;

    /**
     * Initialized before the constructor body, so it already exists when passed to the manager.
     */
    private final UserDelegate userDelegate = new UserDelegate();

    private final ChangeEventManager changeEventManager;

    public ExampleRoot(ModuleIMDB imdb, File databaseDirectory) {
        super(imdb);
        // Each updater sees the output of the one before it, so the admin user rewrite runs before
        // the category and owner rewrites.
        changeEventManager = new ChangeEventManager(userDelegate, new ColumnValueConverter(),
                new DirectoryDelegate(databaseDirectory),
                Map.of(CategoryID.WORKSPACE, RequireContext.YES, CategoryID.NODE, RequireContext.NO),
                List.of(new AdminUserChangeEventLegacyUpdater(() -> ADMIN_USER_OID),
                        new WorkspaceCategoryChangeEventLegacyUpdater(),
                        new NewOwnerChangeEventLegacyUpdater(CategoryID.LEGACY_CORPORATE_DESIGN_FOLDER, ActionID.EDIT,
                                ChangeEventKeys.LEGACY_CORPORATE_DESIGN_TREE_OID, CORPORATE_DESIGN_TREE_OID),
                        new AuthenticationChangeParameterLegacyUpdater(ExampleRoot::hasLegacyAuthenticationMethod,
                                ExampleRoot::encodeAuthenticationMethod)));
    }

    @Override
    public ChangeEventManager getChangeEventManager() {
        return changeEventManager;
    }

    public void setCurrentUserOID(long userOID) {
        // Read back by the manager through getCurrentUserOID.
        userDelegate.currentUserOID = userOID;
    }

    /** Legacy events stored the authentication method as plain "true" or "false". */
    private static boolean hasLegacyAuthenticationMethod(PersistentChangeEvent event) {
        // getParameterValue returns null when the parameter is missing, so such events do not
        // match.
        String value = event.getParameterValue(ParameterID.AUTHENTICATION_METHOD);
        // The comparison is exact: "TRUE" does not match.
        return "true".equals(value) || "false".equals(value);
    }

    private static PersistentChangeEvent encodeAuthenticationMethod(PersistentChangeEvent event) {
        // Only the authentication method parameter is replaced; the predicate already ensured its
        // value is "true" or "false", so parseBoolean reads it exactly.
        List<PersistentChangeEventParameter> parameters = event.getParameters().stream()
                .map(p -> p.getKey() != ParameterID.AUTHENTICATION_METHOD ? p : new PersistentChangeEventParameter(p.getKey(),
                        Encodings.encodeToXML(Bool.valueOf(Boolean.parseBoolean(p.getValue())))))
                .toList();
        // Keeps the ID and every other field, and the final false keeps equal parameters.
        return new PersistentChangeEvent(event.getChangeEventID(), event.getOwnerOID(), event.getTimestamp(), event.getUserOID(),
                event.getCategoryID(), event.getContextOID(), event.getActionID(), parameters, false);
    }

    private static final class UserDelegate implements ChangeEventUserDelegate {

        private long currentUserOID = ADMIN_USER_OID;

        @Override
        public long getCurrentUserOID() {
            return currentUserOID;
        }

        @Override
        public NameData getNameForUserOID(long userOID) {
            // The name is made from the OID: 100 gives "Benutzer 100".
            return new NameData("Benutzer " + userOID);
        }
    }

    private static final class ColumnValueConverter implements ChangeEventColumnValueConverter {

        @Override
        public UIText convertCategoryID(short categoryID) {
            // Unknown categories show their number: 42 gives "Kategorie 42".
            return UIText.DE(switch (categoryID) {
                case CategoryID.NODE -> "Knoten";
                case CategoryID.WORKSPACE -> "Arbeitsbereich";
                case CategoryID.LEGACY_CORPORATE_DESIGN_PDF -> "Corporate-Design-PDF";
                case CategoryID.LEGACY_CORPORATE_DESIGN_APPLICATION_FRAME -> "Corporate-Design-Anwendungsrahmen";
                case CategoryID.LEGACY_CORPORATE_DESIGN_RESOURCE -> "Corporate-Design-Ressource";
                case CategoryID.LEGACY_CORPORATE_DESIGN_FOLDER -> "Corporate-Design-Ordner";
                case CategoryID.WORKSPACE_ELEMENT -> "Arbeitsbereichselement";
                default -> "Kategorie " + categoryID;
            });
        }

        @Override
        public UIText convertActionID(int actionID) {
            // Unknown actions show their number: 1005 gives "Aktion 1005".
            return UIText.DE(switch (actionID) {
                case ActionID.CREATE -> "Angelegt";
                case ActionID.EDIT -> "Geändert";
                case ActionID.KILL -> "Gelöscht";
                default -> "Aktion " + actionID;
            });
        }

        /** Parameters of other IDs are not shown. */
        @Override
        public ChangeEventParameter convertParameter(PersistentChangeEventParameter parameter) {
            String value = parameter.getValue();
            return switch (parameter.getKey()) {
                // A HiddenNameParameter is what the table report puts into the object name column.
                case ParameterID.HIDDEN_NAME_ -> new HiddenNameParameter(value);
                case ParameterID.LOGIN_NAME -> new LoginNameParameter(value);
                case ParameterID.NAME -> new NameParameter(value);
                case ParameterID.GROUP_OID -> new GroupParameter(value);
                case ParameterID.ELEMENT_OID -> new ElementParameter(value);
                case ParameterID.AUTHENTICATION_METHOD -> new AuthenticationMethodParameter(value);
                default -> null;
            };
        }
    }

    /** Each model keeps its change event database in a folder of its own below the given directory. */
    private record DirectoryDelegate(File directory) implements DatabaseDirectoryDelegate {

        @Override
        public File getCurrentDatabaseDirectory(ModelKey modelKey) {
            // Model "example" gets the subfolder example below the given directory.
            return new File(directory, modelKey.name());
        }

        @Override
        public Path getSystemDatabaseDirectory() {
            // The system database lies directly in the given directory.
            return directory.toPath();
        }
    }
}
