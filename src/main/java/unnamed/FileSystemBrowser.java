/*
 * Thin wrapper over the JSR-75 file API. listRoots returns the registered file-system roots.
 * listDirectory opens the given file URL read-only and returns its list() enumeration.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public class FileSystemBrowser {
   public FileSystemBrowser() { }

   public Enumeration listRoots() {
      return FileSystemRegistry.listRoots();
   }

   public Enumeration listDirectory(String path) throws IOException {
      FileConnection connection = null;

      try {
         connection = (FileConnection) Connector.open(path, Connector.READ);
         // The enumeration is obtained before the finally block closes the connection; if open
         // throws, connection is still null and nothing is closed.
         return connection.list();
      } finally {
         if (connection != null) {
            connection.close();
         }

      }
   }

   public void close() { }
}
