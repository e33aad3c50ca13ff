package ln.imdb.string;

/** Stand-in for the platform's key of a model. */
public record ModelKey(String name) {
}
