/*
 * Four host callbacks; PFAdapter calls openClose when a row's arrow or indent is tapped.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles;

import com.valrerix.liteengine.Utils.ProjectFile.PFile;

public interface Callbacks {
   void select(PFile file);
   boolean openFile(PFile file);
   void openClose(PFile file);
   void destroy(int i);
}
