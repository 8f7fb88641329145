/*
 * Declares a single-method callback that receives an Event.
 */
package unnamed;

public interface Handler {

    void handle(Event event);
}
