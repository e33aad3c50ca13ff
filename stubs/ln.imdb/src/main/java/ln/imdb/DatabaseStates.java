package ln.imdb;

/** Stand-in for the platform's database states. */
public final class DatabaseStates {

    public enum DatabaseLoadState {
        LOADED,
        NOT_LOADED
    }

    private DatabaseStates() {
    }
}
