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
        final Refreshable newT = t;
        if (threadKeys.containsKey(newT)) {
            Enumeration enm = threads.keys();
            while (enm.hasMoreElements()) {
                ThreadEntry info = (ThreadEntry) enm.nextElement();
                if (info.target.equals(newT) && info.finished) {
                    threads.remove(info);
                    threadKeys.remove(newT);
                }
            }
        }

        if (!threadKeys.containsKey(newT)) {
            Log.logDebug(new StringBuffer("Adding ").append(t).toString());
            final ThreadEntry info = new ThreadEntry(t);
            info.thread = new Thread(info);
            info.thread.start();
            threads.put(info, threads);
            threadKeys.put(t, threadKeys);
        } else {
            Log.logDebug(new StringBuffer("Already present thread ").append(t).toString());
        }
    }

    public static void stopThread(Refreshable r) {
        final Refreshable r2 = r;
        Enumeration enm = threads.keys();
        ThreadEntry info;
        while (enm.hasMoreElements()) {
            info = (ThreadEntry) enm.nextElement();
            if (info.target.equals(r2)) {
                info.target = null;
                threads.remove(info);
                threadKeys.remove(r2);
            }
        }
    }
}
