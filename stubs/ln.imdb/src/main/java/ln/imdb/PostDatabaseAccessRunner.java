package ln.imdb;

/** Stand-in for the platform's runner that a database access runs after its body, while it is still current. */
public interface PostDatabaseAccessRunner {

    void run();
}
