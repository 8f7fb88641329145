/*
 * Decides whether a command is accepted.
 */
package unnamed;

public interface CommandFilter {
    boolean accepts(Command2 item);
}
