package unnamed;

/**
 * Reads a delimited text, one field at a time.
 */
public class DelimitedText {
    private String text;
    private char delimiter;

    public DelimitedText(String text, char delimiter) {
        this.text = text;
        this.delimiter = delimiter;
    }

    public DelimitedText() {
    }

    /**
     * Returns true when there might be more fields to read.
     */
    public boolean hasText() {
        if (text != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the next field in the delimited text, or null if there are no more.
     */
    public String nextField() {
        if (text == null) {
            return null;
        }

        // Scans up to the first delimiter; idx ends one past it, so the delimiter is consumed. For
        // "ab,c" this returns "ab" and leaves "c". The next call returns "c" and sets text to
        // null.
        boolean found = false;
        boolean eof = false;
        int idx = 0;
        StringBuffer field = new StringBuffer();
        while (!found) {
            if (text.length() > idx) {
                char c = text.charAt(idx);
                if (c != delimiter) {
                    field.append(c);
                } else {
                    found = true;
                }
            } else {
                found = true;
                eof = true;
            }
            idx++;
        }

        String result = field.toString();
        // A trailing delimiter leaves an empty remainder, so "a," yields "a", then one empty
        // field, before text becomes null.
        if (eof) {
            text = null;
        } else {
            text = text.substring(idx);
        }

        return result;
    }

    /**
     * Returns the number of fields in the delimited text, by counting delimiters.
     * If no text is present, returns 0.
     */
    public int fieldCount() {
        if (text == null) {
            return 0;
        }

        // The field count is the number of delimiters plus one, so "a,,b" counts 3 and an empty
        // string counts 1. This matches the fields nextField returns.
        int count = 1;
        for (int i = text.length() - 1; i >= 0; --i) {
            if (text.charAt(i) == delimiter) {
                count += 1;
            }
        }
        return count;
    }
}
