/*
 * Declares the services the rest of the code calls through one interface: the screen and new or
 * loaded surfaces, slots, a clock and platform info, and streams opened by path, offset or mode.
 * It also covers error logging, observer registration, number formatting and parsing, bit-level
 * conversions between integer and floating types, a name and title, indexed entries, item lookup
 * by name and type character, and a KeySet.
 */
package unnamed;

public interface Platform {

    Surface getScreen();

    Surface createSurface(int width, int height, int location);

    Surface loadResource(String resource, byte flags);

    Slot getSlot(int id);

    Clock getClock();

    PlatformInfo getPlatformInfo();

    Stream openStream(String path);

    Stream openStreamAt(String path, int offset);

    Stream openStreamMode(String path, int mode);

    void logError(String type, Throwable error);

    double power(double base, double exponent);

    void addListener(Observer observer);

    void removeListener(Observer observer);

    String formatFloat(float value);

    String formatDouble(double value);

    String formatDoubleDigits(double value, int digits);

    String formatPair(int major, int minor);

    int parseInt(String value);

    float parseFloat(String value);

    double parseDouble(String value);

    double longToDouble(long bits);

    float intToFloat(int bits);

    int floatToInt(float value);

    void setName(String name);

    int getCount();

    String getName();

    void setTitle(String title);

    Entry getEntry(int index);

    Item findItem(String name, char type);

    KeySet getTable();
}
