package JAVARuntime;

/**
 * An "Open with" entry a module adds to the long-press menu of project files whose format matches
 * fileFormat. Choosing it opens the file in the module (Module.onOpenFile).
 */
public class ContextMenu {
    /**
     * The type of "Open with" entries, the only ones the project files menu shows.
     */
    public static final int OPEN_WITH = 336;

    // Menu item ids of all entries, so that a chosen item leads back to its entry.
    private static int lastItemID = 33600;

    private final String fileFormat;
    private final String buttonName;
    private final int itemID;

    /**
     * A null or empty buttonName shows the module's title.
     */
    public ContextMenu(String fileFormat, String buttonName) {
        this.fileFormat = fileFormat;
        this.buttonName = buttonName;
        synchronized (ContextMenu.class) {
            itemID = ++lastItemID;
        }
    }

    public String getFileFormat() {
        return fileFormat;
    }

    public String getButtonname() {
        return buttonName;
    }

    public int getItemID() {
        return itemID;
    }

    public int getType() {
        return OPEN_WITH;
    }
}
