package ln.base_util;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

/** Stand-in for the platform's iterator helpers. */
public final class IteratorUtil {

    private IteratorUtil() {
    }

    /** An iterator over a resource that its user closes when done. */
    public interface ClosableIterator<T> extends Iterator<T> {

        void close();
    }

    /** Yields the elements of the source that it accepts; closing it closes the source. */
    public abstract static class ClosableFilterIterator<T> implements ClosableIterator<T> {

        private final ClosableIterator<T> source;
        private T next;
        private boolean hasNext;

        protected ClosableFilterIterator(ClosableIterator<T> source) {
            this.source = source;
        }

        public abstract boolean accept(T element);

        @Override
        public boolean hasNext() {
            while (!hasNext && source.hasNext()) {
                next = source.next();
                hasNext = accept(next);
            }
            return hasNext;
        }

        @Override
        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            hasNext = false;
            return next;
        }

        @Override
        public void close() {
            source.close();
        }
    }

    /** Yields the elements of each collection that the source yields, one collection after the other. */
    public static class WrapperIterator<T> implements Iterator<T> {

        private final Iterator<? extends Collection<? extends T>> source;
        private Iterator<? extends T> current = Collections.emptyIterator();

        public WrapperIterator(Iterator<? extends Collection<? extends T>> source) {
            this.source = source;
        }

        @Override
        public boolean hasNext() {
            while (!current.hasNext() && source.hasNext()) {
                current = source.next().iterator();
            }
            return current.hasNext();
        }

        @Override
        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            return current.next();
        }
    }

    /** Yields each element of the source mapped by filter; closing it closes a closable source. */
    public abstract static class TypeFilterIterator<T, S> implements ClosableIterator<T> {

        private final Iterator<S> source;

        protected TypeFilterIterator(Iterator<S> source) {
            this.source = source;
        }

        public abstract T filter(S element);

        @Override
        public boolean hasNext() {
            return source.hasNext();
        }

        @Override
        public T next() {
            return filter(source.next());
        }

        @Override
        public void close() {
            if (source instanceof ClosableIterator<S> closable) {
                closable.close();
            }
        }
    }
}
