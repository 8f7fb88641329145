/*
 * Stores objects as Hashtable keys mapped to themselves and iterates them through an Enumeration
 * captured by rewind.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class KeySet {
    private Enumeration keys;
    private final Hashtable table = new Hashtable();

    /**
     * Must be called before hasMore or next, which fail on a null enumeration until then.
     */
    public final KeySet rewind() {
        keys = table.keys();
        return this;
    }

    public final void add(Object key) {
        table.put(key, key);
    }

    public final void remove(Object key) {
        table.remove(key);
    }

    public final boolean hasMore() {
        return keys.hasMoreElements();
    }

    public final Object next() {
        return keys.nextElement();
    }
}
