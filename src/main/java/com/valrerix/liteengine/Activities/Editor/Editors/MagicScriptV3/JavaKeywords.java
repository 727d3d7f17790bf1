/*
 * Lists the loaded project's JAVARuntime/JAVARuntime folder. For each entry whose StringUtils
 * extension reads .class, it keeps a StringUtils file name in the static list keys, building a new
 * list each time the folder exists.
 */
package com.valrerix.liteengine.Activities.Editor.Editors.MagicScriptV3;

import android.content.Context;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Utils.StringUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class JavaKeywords {

    public static List<String> keys;

    public static List<String> get(Context context) {

        File dir = new File(Core.projectController.getLoadedProjectLocation(context) + "/JAVARuntime/JAVARuntime/");
        if (dir.exists()) {
            String[] files = dir.list();


            keys = new LinkedList<>();

            for (int i = 0; i < files.length; i++) {
                if (StringUtils.getExtensionName(files[i]).equals(".class")) {
                    keys.add(StringUtils.getFileName(files[i], true));
                }
            }

        }

        // A missing folder leaves keys as an earlier call set it, or null before any call.
        return keys;
    }
}
