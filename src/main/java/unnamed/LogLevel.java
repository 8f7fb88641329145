/*
 * A fixed set of five ordered log levels, Debug to Off, each with a display name and a numeric
 * value from 1 to 5 that callers compare, for example value >= WARN.value.
 */
package unnamed;

public final class LogLevel {
   public static final LogLevel DEBUG = new LogLevel("Debug", 1);
   public static final LogLevel INFO = new LogLevel("Info", 2);
   public static final LogLevel WARN = new LogLevel("Warn", 3);
   public static final LogLevel ERROR = new LogLevel("Error", 4);
   public static final LogLevel OFF = new LogLevel("Off", 5);
   private String name;
   protected final int value;

   private LogLevel(String name, int value) {
      this.name = name;
      this.value = value;
   }

   public final String toString() {
      return this.name;
   }
}
