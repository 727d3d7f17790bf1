/*
 * Builds the script-editing panel: it fills the tab pages for the current screen orientation, runs
 * the shared panel setup, and hosts an MSEditorV3 inside the module layout. It registers a
 * Core2Editor callback on ScriptingCore, so script-open requests from elsewhere reach this panel's
 * openScript. openScript resolves a project-relative path, calls saveCompile on any open script,
 * then loads the new file into the same MSEditorV3. On detach it saves, clears the module layout,
 * requests a project save, and on success reloads the editor scene.
 */
package com.valrerix.liteengine.Activities.Editor.Panels;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.valrerix.liteengine.Activities.Editor.Editors.MagicScriptV3.MSEditorV3;
import com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectScripts.ProjectScriptsFragment;
import com.valrerix.liteengine.Activities.Editor.Panels.Scripting.Core2Editor;
import com.valrerix.liteengine.Activities.Editor.Panels.Scripting.ScriptingCore;
import com.valrerix.liteengine.Core.Components.EventListeners.SaveListener;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.Screen;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.FormatDictionaries;
import com.valrerix.liteengine.Utils.StringUtils;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.io.File;

public class ScriptingEditor extends Editor {
    /**
     * Created in inspectorWork and reused for every opened script. openScript creates it again
     * only if it is null.
     */
    private MSEditorV3 msEditorV3 = null;
    /**
     * Container that MSEditorV3 draws into. onDettach empties it.
     */
    LinearLayout moduleContent;

    public ScriptingEditor(View view, Activity context, FragmentManager fragmentManager) {
        super(view, context, fragmentManager, "scripting");

        // The page lists and their icon lists are filled before the setup calls that follow run.
        createPages();
        initInterface();
        inspectorWork();
        workLeft();
        if (Screen.orientation == Screen.Orientation.Landscape) workRigth();
        workBottom();

        // Static hook on ScriptingCore. Each new ScriptingEditor replaces it, so requests go to
        // the most recently built panel.
        ScriptingCore.core2Editor = new Core2Editor() {
            @Override
            public void openScript(String path) {
                ScriptingEditor.this.openScript(path);
            }
        };
        Core.eventListeners.selectGameObject(null);
    }

    private void createPages() {
        createLeftPages();
        createRightPages();
        createBottomPages();
    }

    /**
     * In landscape the project scripts page sits on the left. In portrait createBottomPages puts
     * it in the bottom panel instead, so it appears once in either orientation.
     */
    private void createLeftPages() {
        leftPages = FragmentPagerItems.with(context).create();

        if (Screen.orientation == Screen.Orientation.Landscape) {
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_project), ProjectScriptsFragment.class));
            leftIcons.add(R.drawable.folder_left);
        }
    }

    private void createRightPages() {
        rightPages = FragmentPagerItems.with(context).create();
    }

    private void createBottomPages() {
        bottomPages = FragmentPagerItems.with(context).create();

        if (Screen.orientation == Screen.Orientation.Portrait) {
            bottomPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_project), ProjectScriptsFragment.class));
            bottomIcons.add(R.drawable.folder_left);
        }
    }

    public void inspectorWork() {
        moduleContent = view.findViewById(R.id.modulelayout);

        msEditorV3 = new MSEditorV3(context, moduleContent, layoutInflater);
    }

    /**
     * path is relative to the loaded project's folder: "Scripts/a.ms" becomes "<project
     * location>/Scripts/a.ms". Paths that are missing or point to a directory are ignored with no
     * feedback.
     */
    public void openScript(String path) {
        File scriptFile = new File(Core.projectController.getLoadedProjectLocation(context) + "/" + path);

        if (scriptFile.exists() && !scriptFile.isDirectory()) {
            if(msEditorV3 != null){
                // The script currently open is passed through saveCompile before loadFile replaces
                // it in the same editor instance.
                msEditorV3.saveCompile();
            }else{
                msEditorV3 = new MSEditorV3(context, moduleContent, layoutInflater);
            }
            msEditorV3.loadFile(path);
        }
    }

    @Override
    public void onDettach() {
        // saveCompile runs before the views are removed, while the editor's layout still exists.
        if (msEditorV3 != null) msEditorV3.saveCompile();
        moduleContent.removeAllViews();

        super.onDettach();

        // The save is requested through a listener. Only onSucess clears the selection and reloads
        // "currentScene.scn" from "_EDITOR". onError does nothing, so the loaded world stays
        // unchanged in that case.
        Core.eventListeners.requestSave(context, new SaveListener() {
            @Override
            public void onSucess(Activity context) {
                Core.eventListeners.selectGameObject(null);
                Core.worldController.loadWorld("_EDITOR", "currentScene.scn", false, ScriptingEditor.this.context);
            }

            @Override
            public void onError(Activity context) {

            }
        });
    }

    @Override
    public boolean supportFile(String path) {
        // A path is supported when its extension matches either the JAVA or the MAGICSCRIPT format
        // dictionary.
        return FormatDictionaries.formatMatch(StringUtils.getExtensionName(path), FormatDictionaries.JAVA) || FormatDictionaries.formatMatch(StringUtils.getExtensionName(path), FormatDictionaries.MAGICSCRIPT);
    }

    @Override
    public void openFile(String path) {
        // Files of any other type are ignored here.
        if (supportFile(path)) {
            openScript(path);
        }
    }
}
