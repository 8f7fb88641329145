/*
 * A fixed "[Current dir]" list entry whose reset confirms the owning FileBrowser's selection
 * through FileBrowser.confirmSelection.
 */
package unnamed;

final class CurrentDirEntry implements ResettableLabel {
   private FileBrowser browser;

   CurrentDirEntry(FileBrowser browser) {
      this.browser = browser;
   }

   public final String getLabel() {
      return "[Current dir]";
   }

   public final void reset() {
      FileBrowser.confirmSelection(this.browser);
   }
}
