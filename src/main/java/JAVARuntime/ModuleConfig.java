package JAVARuntime;

import java.util.ArrayList;
import java.util.List;

/**
 * What a module adds to the editor outside its own tab: its "Open with" entries.
 */
public class ModuleConfig {
    public List<ContextMenu> contextMenus = new ArrayList<>();
}
