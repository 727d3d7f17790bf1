package com.valrerix.liteengine.Activities.Editor.Panels;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.valrerix.liteengine.Activities.Editor.Panels.Utils.Editor2Module;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.Screen;
import com.valrerix.liteengine.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * The panel of a Java module. The module fills the empty page lists and calls init; its own views
 * go into the module content area, and selections are passed on to it.
 */
public class JavaEditor extends Editor {
    private final Editor2Module editor2Module;

    public JavaEditor(View view, Activity context, FragmentManager fragmentManager, String layoutFile, Editor2Module editor2Module) {
        super(view, context, fragmentManager, layoutFile);
        this.editor2Module = editor2Module;
        leftPages = FragmentPagerItems.with(context).create();
        rightPages = FragmentPagerItems.with(context).create();
        bottomPages = FragmentPagerItems.with(context).create();
    }

    public void init() {
        initInterface();
        workLeft();
        if (Screen.orientation == Screen.Orientation.Landscape)
            workRigth();
        workBottom();
    }

    public LinearLayout getModuleContent() {
        return view.findViewById(R.id.modulelayout);
    }

    @Override
    public void selectGameObject(GameObject gameObject) {
        super.selectGameObject(gameObject);
        if (editor2Module != null)
            editor2Module.onSelectObject(gameObject);
    }
}
