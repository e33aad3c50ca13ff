package ln.imdb.module;

import ln.imdb.string.ModelKey;

/** Stand-in for the platform's key of a module within a model. */
public record ModuleKey(ModelKey modelKey, String name) {
}
