package ln.imdb;

/** Stand-in for the platform's database root: the root of the objects of one module's database. */
public interface IMDBRoot {

    ModuleIMDB getIMDB();
}
