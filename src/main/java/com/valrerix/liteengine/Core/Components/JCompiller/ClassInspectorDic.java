/*
 * Static table of inspector controllers taken from the runtime Color, PFile and Vector3 types.
 */
package com.valrerix.liteengine.Core.Components.JCompiller;

import JAVARuntime.Color;
import JAVARuntime.PFile;
import JAVARuntime.Vector3;

public class ClassInspectorDic {

    /**
     * Each entry comes from that type's static inspectorController() and is built once, when this
     * class is initialized.
     */
    public static ClassInspectorEntry[] classes = new ClassInspectorEntry[]{
            Color.inspectorController(),
            PFile.inspectorController(),
            Vector3.inspectorController()
    };
}
