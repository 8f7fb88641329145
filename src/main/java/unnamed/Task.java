package unnamed;

/**
 * A Refreshable that Log.scheduleTask runs on its own thread until Log.cancelTask.
 */
public interface Task extends Refreshable {
}
