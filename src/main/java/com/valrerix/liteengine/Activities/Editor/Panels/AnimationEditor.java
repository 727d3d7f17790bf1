/*
 * Builds the animation panel's tab pages from the screen orientation and hides the scene's object
 * tools. The constructor fills the page and icon lists first, then hides the inspector controls,
 * and then sets up the left area, the right area in landscape only, and the bottom area, through
 * the inherited Editor methods with the "animationeditor" layout name.
 */
package com.valrerix.liteengine.Activities.Editor.Panels;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.valrerix.liteengine.Activities.Editor.Interfaces.AnimationEditor.AnimationEditorFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.AnimationTimeLine.ATLFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles.PFFragment;
import com.valrerix.liteengine.Activities.Editor.Interfaces.WorldObjects.WOFragment;
import com.valrerix.liteengine.Engines.Engine.VOS.Screen;
import com.valrerix.liteengine.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * The animation panel (tab 5): the timeline at the bottom, where the first bottom page takes the
 * stored timeline height, and the animation's property cards on the right in landscape or beside
 * the timeline in portrait.
 */
public class AnimationEditor extends Editor {

    public AnimationEditor(View view, Activity context, FragmentManager fragmentManager) {
        super(view, context, fragmentManager, "animationeditor");
        createPages();
        initInterface();
        inspectorWork();
        workLeft();
        // Right pages are added only in landscape, so the right area is set up only there.
        if (Screen.orientation == Screen.Orientation.Landscape)
            workRigth();
        workBottom();
    }

    /**
     * Each page add is followed by an icon add in the same order, so the icon at an index belongs
     * to the page at that index.
     */
    private void createPages() {
        leftPages = FragmentPagerItems.with(context).create();
        rightPages = FragmentPagerItems.with(context).create();
        bottomPages = FragmentPagerItems.with(context).create();

        leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_worldobjects), WOFragment.class));
        leftIcons.add(R.drawable.worldwide);
        bottomPages.add(FragmentPagerItem.of("Animation Time Line", ATLFragment.class));
        bottomIcons.add(R.drawable.atl);

        // Portrait puts the animation properties as a second bottom page; landscape moves them to
        // the right and adds project files as a second left page.
        if (Screen.orientation == Screen.Orientation.Portrait) {
            bottomPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_animationeditor), AnimationEditorFragment.class));
            bottomIcons.add(R.drawable.wo_progressbar);
        } else if (Screen.orientation == Screen.Orientation.Landscape) {
            leftPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_project), PFFragment.class));
            leftIcons.add(R.drawable.folder_left);
            rightPages.add(FragmentPagerItem.of(context.getResources().getString(R.string.activity_editor_animationeditor), AnimationEditorFragment.class));
            rightIcons.add(R.drawable.wo_progressbar);
        }
    }

    /**
     * Objects are moved with the scene gizmos here, so the object buttons, sliders and HPOP tools
     * are hidden.
     */
    public void inspectorWork() {
        // Each view is looked up and null-checked, so a view the layout lacks is skipped rather
        // than dereferenced.
        View objButtons = view.findViewById(R.id.obj_buttons);
        if (objButtons != null)
            objButtons.setVisibility(View.GONE);
        View rotationSliders = view.findViewById(R.id.rotationSliders);
        if (rotationSliders != null)
            rotationSliders.setVisibility(View.GONE);
        View hpopInterface = view.findViewById(R.id.hpopInterface);
        if (hpopInterface != null)
            hpopInterface.setVisibility(View.GONE);
    }
}
