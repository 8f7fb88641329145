/*
 * Runs at most one background thread per Refreshable target. threadKeys records which targets are
 * registered, and threads holds their ThreadEntry objects; both methods update the two tables
 * together.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Registry of background threads.
 */
public final class ThreadRegistry {

    private static Hashtable threads = new Hashtable();
    private static Hashtable threadKeys = new Hashtable();

    public static void startThread(Refreshable t) {
        // A registered target whose entry has finished is purged first, so that it can be started
        // again.
        if (threadKeys.containsKey(t)) {
            Enumeration enm = threads.keys();
            while (enm.hasMoreElements()) {
                ThreadEntry info = (ThreadEntry) enm.nextElement();
                if (info.target.equals(t) && info.finished) {
                    threads.remove(info);
                    threadKeys.remove(t);
                }
            }
        }

        if (!threadKeys.containsKey(t)) {
            Log.logDebug("Adding " + t);
            final ThreadEntry info = new ThreadEntry(t);
            info.thread = new Thread(info);
            info.thread.start();
            threads.put(info, threads);
            threadKeys.put(t, threadKeys);
        } else {
            Log.logDebug("Already present thread " + t);
        }
    }

    public static void stopThread(Refreshable r) {
        Enumeration enm = threads.keys();
        ThreadEntry info;
        while (enm.hasMoreElements()) {
            info = (ThreadEntry) enm.nextElement();
            if (info.target.equals(r)) {
                // Clearing the target and dropping the entries does not interrupt the running
                // thread.
                info.target = null;
                threads.remove(info);
                threadKeys.remove(r);
            }
        }
    }
}
