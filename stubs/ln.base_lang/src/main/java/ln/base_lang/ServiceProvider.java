package ln.base_lang;

import java.util.Iterator;
import java.util.ServiceLoader;
import java.util.function.Supplier;

/** Stand-in for the platform's service lookup. */
public final class ServiceProvider {

    private ServiceProvider() {
    }

    /** The one provider that the loader finds; fails where there is none or more than one. */
    public static <S extends SingletonExpectedService> S getService(Class<S> service, Supplier<ServiceLoader<S>> loader) {
        Iterator<S> providers = loader.get().iterator();
        if (!providers.hasNext()) {
            throw new IllegalStateException("no provider of " + service.getName());
        }
        S provider = providers.next();
        if (providers.hasNext()) {
            throw new IllegalStateException("more than one provider of " + service.getName());
        }
        return provider;
    }
}
