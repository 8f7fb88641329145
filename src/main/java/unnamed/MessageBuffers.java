/*
 * Holds two public ObjectLists, inbox and outbox, each created empty by EpochCalculator.newList.
 */
package unnamed;

public final class MessageBuffers {
    public ObjectList inbox = EpochCalculator.newList();
    public ObjectList outbox = EpochCalculator.newList();
}
