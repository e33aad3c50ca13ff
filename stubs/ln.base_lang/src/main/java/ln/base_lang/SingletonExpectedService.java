package ln.base_lang;

/** Stand-in for the platform's marker of a service that has exactly one provider. */
public interface SingletonExpectedService {
}
