/*
 * Indexed list with push and pop; CommandSender uses two of them as FIFO queues.
 */
package unnamed;

public interface ObjectList {

    void addElement(Object element);

    int size();

    Object elementAt(int index);

    void removeAllElements();

    Object pop();

    void removeElementAt(int index);

    void insertElementAt(Object element, int index);

    void push(Object element);
}
