package ln.imdb;

/** Stand-in for the platform's listener that a module's database tells of its load state changes. */
public interface LoadStateListener {

    void loadStateChanged(ModuleIMDB imdb, DatabaseStates.DatabaseLoadState oldState, DatabaseStates.DatabaseLoadState newState);
}
