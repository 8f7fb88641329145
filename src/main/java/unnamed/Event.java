package unnamed;

/**
 * What a Handler receives.
 */
public class Event {
}
