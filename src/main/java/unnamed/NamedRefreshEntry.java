/*
 * A list entry with a label given by the caller; its reset calls FileBrowser.confirmSelection on
 * the owning browser.
 */
package unnamed;

final class NamedRefreshEntry implements ResettableLabel {
   private FileBrowser browser;
   private final String label;

   NamedRefreshEntry(FileBrowser browser, String label) {
      this.browser = browser;
      this.label = label;
   }

   public final String getLabel() {
      return this.label;
   }

   public final void reset() {
      FileBrowser.confirmSelection(this.browser);
   }
}
