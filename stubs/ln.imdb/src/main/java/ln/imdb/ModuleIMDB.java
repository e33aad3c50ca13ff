package ln.imdb;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ln.imdb.module.ModuleKey;

/** Stand-in for the platform's database of one module: it is loaded until unload() tells its listeners NOT_LOADED. */
public final class ModuleIMDB {

    private final ModuleKey moduleKey;
    private final List<LoadStateListener> listeners = new CopyOnWriteArrayList<>();
    private DatabaseStates.DatabaseLoadState loadState = DatabaseStates.DatabaseLoadState.LOADED;

    public ModuleIMDB(ModuleKey moduleKey) {
        this.moduleKey = moduleKey;
    }

    public ModuleKey getModuleKey() {
        return moduleKey;
    }

    public void addLoadStateListener(LoadStateListener listener) {
        listeners.add(listener);
    }

    public void removeLoadStateListener(LoadStateListener listener) {
        listeners.remove(listener);
    }

    public void unload() {
        DatabaseStates.DatabaseLoadState oldState = loadState;
        loadState = DatabaseStates.DatabaseLoadState.NOT_LOADED;
        for (LoadStateListener listener : listeners) {
            listener.loadStateChanged(this, oldState, loadState);
        }
    }
}
