package unnamed;

import java.util.Vector;

/**
 * The ObjectList that EpochCalculator hands out: a Vector whose push and pop work at its end.
 */
final class VectorList extends Vector implements ObjectList {

    public void push(Object element) {
        addElement(element);
    }

    public Object pop() {
        Object last = lastElement();
        removeElementAt(size() - 1);
        return last;
    }
}
