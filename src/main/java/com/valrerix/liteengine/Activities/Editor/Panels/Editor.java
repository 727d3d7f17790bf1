/*
 * Builds and drives the left, right and bottom tabbed panels of an editor screen, each with a
 * ViewPager, a SmartTabLayout and a resize toggle. The constructor loads a LayoutSettings object
 * from a JSON setting file named after layoutFile and takes the three Panel states from it. The
 * page lists must be assigned before workLeft, workRigth and workBottom run, and initInterface
 * must fill currentSizes before any portrait left-tab click or swipe reads it. Tab clicks and page
 * changes update each Panel's panelOpen and selectedPosition, then resize the panel through
 * setLeft, setRight or setBottom, which defer an InterfaceAnimations resize onto a Handler. While
 * a resize toggle is checked, detectSwipe turns finger movement into width or height changes,
 * stored in currentSizes and in layoutSettings' sizes, which saveLayout writes back to the same
 * file.
 */
package com.valrerix.liteengine.Activities.Editor.Panels;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valrerix.liteengine.Activities.Editor.LayoutSettings.LayoutSettings;
import com.valrerix.liteengine.Activities.Editor.Panels.Utils.FragmentPagerItemAdapterCustom;
import com.valrerix.liteengine.Activities.Editor.Utils.NoAnimationViewPager;
import com.valrerix.liteengine.Activities.Editor.Utils.Variables.Panel;
import com.valrerix.liteengine.Activities.UtilsClasses.InterfaceAnimations;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.Screen;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.ImageUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.LinkedList;
import java.util.List;

public class Editor {

    public Activity context;
    public FragmentManager fragmentManager;
    /**
     * Page lists for the three pagers. The constructor does not set them, so each must be assigned
     * before the matching work method calls size() on it; onDettach clears them.
     */
    public FragmentPagerItems leftPages;
    public FragmentPagerItems rightPages;
    public FragmentPagerItems bottomPages;
    /**
     * Created by the work methods from the page lists. onDettach calls notifyDataSetChanged on
     * them after clearing the lists.
     */
    public FragmentPagerItemAdapterCustom leftAdapter;
    public FragmentPagerItemAdapterCustom rightAdapter;
    public FragmentPagerItemAdapterCustom bottomAdapter;
    /**
     * Found inside view by id in the work methods and left null until then.
     */
    public NoAnimationViewPager leftViewPager;
    public NoAnimationViewPager rightViewPager;
    public NoAnimationViewPager bottomViewPager;
    /**
     * Tab strips bound to the pagers through setViewPager; in landscape they build icon tabs from
     * the icon lists.
     */
    public SmartTabLayout leftTabLayout;
    public SmartTabLayout rightTabLayout;
    public SmartTabLayout bottomTabLayout;
    /**
     * Passed as the duration of every InterfaceAnimations resize in this class.
     */
    public static final int PANELS_ANIMATIONS_DURATION = 1;
    /**
     * Evaluates to 1 - 1 = 0, so the resize runnables are posted with no delay and run on the
     * handler's next pass.
     */
    public static final int PANELS_DELAY_ANIMATIONS_DURATION = PANELS_ANIMATIONS_DURATION - 1;
    /**
     * Static, so the value set by the most recently constructed Editor (42 in portrait, 32 in
     * landscape) applies to every instance. Passed through Mathf.dpToPx, it gives the collapsed
     * panel size and the lower clamp used in detectSwipe.
     */
    public static int BUTTONS_SIZE = 32;
    public LayoutInflater layoutInflater;
    /**
     * Drawable resource ids indexed by tab position, read only by the landscape tab providers; a
     * position past the end of the list gets defaultIcon.
     */
    public List<Integer> leftIcons = new LinkedList<>();
    public List<Integer> rightIcons = new LinkedList<>();
    public List<Integer> bottomIcons = new LinkedList<>();
    public int defaultIcon = R.drawable.nse_circle;
    /**
     * Base name of the layout setting file; the constructor overwrites the initial value, and
     * saveLayout writes to layoutFile + ".config".
     */
    private String layoutFile = "editor";

    /**
     * Open flag and selected tab of each panel, read from layoutSettings' layout in the
     * constructor and changed by the tab and page listeners below.
     */
    public Panel leftPanel;
    public Panel rightPanel;
    public Panel bottomPanel;
    public LayoutSettings layoutSettings;
    /**
     * Root view searched with findViewById for every pager, tab strip, toggle and panel container.
     */
    public View view;

    /**
     * Stores the screen objects, picks the button size for the current orientation and loads the
     * saved layout. No views are touched here; the panels are wired only when the work methods
     * run.
     */
    public Editor(View view, Activity context, FragmentManager fragmentManager, String layoutFile) {
        this.view = view;
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.layoutFile = layoutFile;
        // Swipe flags indexed 0 for left, 2 for right and 3 for bottom, each set from its panel's
        // resize toggle. detectSwipe reads them only when the array has more than three entries.
        allowSwipes = new boolean[4];
        // Stays empty until initInterface replaces it with three sizes. Until then, reading
        // currentSizes[0] or currentSizes[2] throws ArrayIndexOutOfBoundsException.
        currentSizes = new int[0];

        // Portrait panels get a larger collapsed size than landscape ones. Any other orientation
        // keeps the previous static value.
        if (Screen.orientation == Screen.Orientation.Portrait) BUTTONS_SIZE = 42;
        else if (Screen.orientation == Screen.Orientation.Landscape) BUTTONS_SIZE = 32;

        // Reads the "layout" setting named layoutFile + ".config" and parses it into
        // LayoutSettings, which is the same pair that saveLayout writes.
        layoutSettings = Core.classExporter.getBuilder().fromJson(Core.classExporter.loadSettingJson(
                "layout", layoutFile + ".config", this.context), LayoutSettings.class);

        // A null parse result gets a new LayoutSettings loaded with true. A parsed one is loaded
        // with false.
        if (layoutSettings == null) {
            layoutSettings = new LayoutSettings();
            layoutSettings.load(this.context, true);
        } else {
            layoutSettings.load(this.context, false);
        }

        layoutInflater = context.getLayoutInflater();

        // Panel state must come after load, since it is read from the loaded layout.
        leftPanel = layoutSettings.getLayout().getLeftPanel();
        bottomPanel = layoutSettings.getLayout().getBottomPanel();
        rightPanel = layoutSettings.getLayout().getRightPanel();
    }

    /**
     * Wires the left pager, tab strip and resize toggle, then applies the saved open state. With
     * no pages, the left panel is resized to 0.
     */
    public void workLeft() {
        if (leftPages.size() > 0) {
            ToggleButton resizeLeft = view.findViewById(R.id.resizeLeft);
            // Checking the toggle shows a hint for the drag direction and enables left-panel
            // swipes in detectSwipe; unchecking disables them.
            resizeLeft.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    if (Screen.orientation == Screen.Orientation.Portrait)
                        Toast.makeText(context, "Slide your finger Up/Down", Toast.LENGTH_SHORT).show();
                    else if (Screen.orientation == Screen.Orientation.Landscape)
                        Toast.makeText(context, "Slide your finger Left/Rigth", Toast.LENGTH_SHORT).show();
                }
                allowSwipes[0] = isChecked;
            });

            // Hidden until the panel is opened by a tab click, page change or saved open state.
            resizeLeft.setVisibility(View.GONE);

            leftAdapter = new FragmentPagerItemAdapterCustom(fragmentManager, leftPages);
            leftViewPager = (NoAnimationViewPager) view.findViewById(R.id.left_vp);
            leftViewPager.setSaveFromParentEnabled(false);
            // Removes any previous child views and adapter before attaching the new one, so a
            // repeated workLeft call starts from the current leftPages.
            leftViewPager.removeAllViews();
            leftViewPager.setAdapter(null);
            leftViewPager.setAdapter(leftAdapter);
            // ViewPager keeps this many pages on each side of the current one, so every tab's
            // fragment stays attached while switching tabs.
            leftViewPager.setOffscreenPageLimit(999);
            leftViewPager.setPagingEnabled(false);
            leftTabLayout = (SmartTabLayout) view.findViewById(R.id.left_tab);

            LayoutInflater inflater = LayoutInflater.from(context);
            context.getResources();


            // Portrait keeps the default tab views and has no page listener; only clicks open or
            // close the panel.
            if (Screen.orientation == Screen.Orientation.Portrait) {
                if (leftTabLayout != null)
                    leftTabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
                        @Override
                        public void onTabClicked(int position) {
                            // Clicking the selected tab of an open panel collapses it. Clicking a
                            // different tab while open changes only selectedPosition, below, and
                            // leaves the size as it is.
                            if (leftPanel.panelOpen) {

                                if (leftPanel.selectedPosition == position) {
                                    setLeft(Mathf.dpToPx(BUTTONS_SIZE, context));
                                    leftPanel.panelOpen = false;
                                    resizeLeft.setVisibility(View.GONE);
                                    resizeLeft.setChecked(false);
                                    allowSwipes[0] = false;
                                }

                            } else {
                                // Reopens to currentSizes[0], the height last set by initInterface
                                // or a portrait swipe, instead of a per-tab size.
                                setLeft(currentSizes[0]);
                                leftPanel.panelOpen = true;
                                resizeLeft.setVisibility(View.VISIBLE);
                                resizeLeft.setChecked(false);
                                allowSwipes[0] = false;
                            }
                            leftPanel.selectedPosition = position;
                        }
                    });
            } else if (Screen.orientation == Screen.Orientation.Landscape) {

                // The provider inflates tab_view and sets its image from leftIcons at that
                // position, or defaultIcon when the list is shorter.
                leftTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
                    @Override
                    public View createTabView(ViewGroup container, int position, PagerAdapter adapter) { //Cria a aba com icon
                        View view = inflater.inflate(R.layout.tab_view, container, false);
                        if (view != null) {
                            ImageView imageView = view.findViewById(R.id.imageView45);
                            if (leftIcons.size() > position)
                                ImageUtils.setFromResources(imageView, leftIcons.get(position), context);
                            else {
                                ImageUtils.setFromResources(imageView, defaultIcon, context);
                            }
                        }
                        return view;
                    }
                });

                // Landscape clicks use per-tab widths: the open/close test compares against the
                // previous position, while setLeftRelative reads the new one.
                leftTabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
                    @Override
                    public void onTabClicked(int position) {
                        try {
                            // The old position is kept before overwriting. Example: open on tab 1,
                            // clicking tab 1 collapses to the button width; clicking tab 2 instead
                            // resizes to sizes.getLightSettings().
                            int oldPosition = leftPanel.selectedPosition;
                            leftPanel.selectedPosition = position;

                            if (leftPanel.panelOpen) {

                                if (oldPosition == position) {
                                    setLeft(Mathf.dpToPx(BUTTONS_SIZE, context));
                                    leftPanel.panelOpen = false;
                                    resizeLeft.setVisibility(View.GONE);
                                    resizeLeft.setChecked(false);
                                    allowSwipes[0] = false;
                                } else {
                                    setLeftRelative();
                                }

                            } else {
                                setLeftRelative();
                                leftPanel.panelOpen = true;
                                resizeLeft.setVisibility(View.VISIBLE);
                                resizeLeft.setChecked(false);
                                allowSwipes[0] = false;
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                // Any page change opens the panel with the toggle visible but unchecked. It also
                // records the page and resizes to that page's stored width.
                leftViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        leftPanel.panelOpen = true;
                        resizeLeft.setVisibility(View.VISIBLE);
                        resizeLeft.setChecked(false);
                        allowSwipes[0] = false;
                        leftPanel.selectedPosition = position;
                        setLeftRelative();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }

            // The custom tab provider must already be set at this point, because SmartTabLayout
            // builds its tabs when the pager is attached.
            leftTabLayout.setViewPager(leftViewPager);


            // Applies the saved state. An open panel shows its toggle and takes the selected tab's
            // size; a closed one collapses to the button size. Both restore the selected page.
            if (leftPanel.panelOpen) {
                resizeLeft.setVisibility(View.VISIBLE);
                resizeLeft.setChecked(false);
                allowSwipes[0] = false;
                setLeftRelative();
                leftViewPager.setCurrentItem(leftPanel.selectedPosition);
            } else {
                setLeft(Mathf.dpToPx(BUTTONS_SIZE, context));
                leftViewPager.setCurrentItem(leftPanel.selectedPosition);
            }


        } else {
            // No left pages: the panel shrinks to nothing.
            setLeft(0);
        }

    }

    /**
     * Right-panel counterpart of workLeft. Tab and page listeners are added only in landscape, and
     * setRight resizes only in landscape.
     */
    public void workRigth() {

        if (rightPages.size() > 0) {
            ToggleButton resizeRigth = view.findViewById(R.id.resizeRigth);
            resizeRigth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        Toast.makeText(context, "Slide your finger Left/Rigth", Toast.LENGTH_SHORT).show();
                    }
                    // Index 2 of allowSwipes belongs to the right panel.
                    allowSwipes[2] = isChecked;
                }
            });
            resizeRigth.setVisibility(View.GONE);

            // Kept on the panel so selectGameObject can hide the toggle when it closes the panel.
            rightPanel.resizeToggle = resizeRigth;

            rightAdapter = new FragmentPagerItemAdapterCustom(fragmentManager, rightPages);
            rightViewPager = (NoAnimationViewPager) view.findViewById(R.id.rigtht_vp);
            rightViewPager.setSaveFromParentEnabled(false);
            rightViewPager.setAdapter(rightAdapter);
            rightViewPager.setOffscreenPageLimit(999);
            rightViewPager.setPagingEnabled(false);
            rightTabLayout = (SmartTabLayout) view.findViewById(R.id.rigth_tab);

            LayoutInflater inflater = LayoutInflater.from(context);
            context.getResources();

            // In portrait the right tab strip gets no custom tabs and no click or page listeners.
            if (Screen.orientation == Screen.Orientation.Landscape) {

                // Same icon rule as the left provider, using rightIcons.
                rightTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
                    @Override
                    public View createTabView(ViewGroup container, int position, PagerAdapter adapter) { //scria a aba com icon
                        View view = inflater.inflate(R.layout.tab_view, container, false);
                        if (view != null) {
                            ImageView imageView = view.findViewById(R.id.imageView45);
                            if (rightIcons.size() > position)
                                ImageUtils.setFromResources(imageView, rightIcons.get(position), context);
                            else {
                                ImageUtils.setFromResources(imageView, defaultIcon, context);
                            }
                        }
                        return view;
                    }
                });

                rightTabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
                    @Override
                    public void onTabClicked(int position) {

                        // Ignores the click when no right panel was loaded.
                        if (rightPanel == null) return;

                        int oldPosition = rightPanel.selectedPosition;
                        rightPanel.selectedPosition = position;

                        if (rightPanel.panelOpen) {

                            // Same tab on an open panel collapses it to the button width. A
                            // different tab resizes to that tab's stored width from
                            // setRightRelative.
                            if (oldPosition == position) {
                                setRight(Mathf.dpToPx(BUTTONS_SIZE, context));
                                rightPanel.panelOpen = false;
                                resizeRigth.setVisibility(View.GONE);
                                resizeRigth.setChecked(false);
                                allowSwipes[2] = false;
                            } else {
                                setRightRelative();
                            }

                        } else {
                            setRightRelative();
                            rightPanel.panelOpen = true;
                            resizeRigth.setVisibility(View.VISIBLE);
                            resizeRigth.setChecked(false);
                            allowSwipes[2] = false;
                        }
                    }
                });

                rightViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // rightPanel is checked before each write, but the toggle and size are
                        // still updated without it.
                        if (rightPanel != null)
                            rightPanel.panelOpen = true;
                        resizeRigth.setVisibility(View.VISIBLE);
                        resizeRigth.setChecked(false);
                        allowSwipes[2] = false;
                        if (rightPanel != null)
                            rightPanel.selectedPosition = position;
                        setRightRelative();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
            // Attaching the pager builds the tabs, after the provider was set in landscape.
            rightTabLayout.setViewPager(rightViewPager);


            // Open panels restore the toggle, width and selected page. Closed ones only collapse,
            // without restoring the page.
            if (rightPanel.panelOpen) {
                resizeRigth.setVisibility(View.VISIBLE);
                resizeRigth.setChecked(false);
                allowSwipes[2] = false;
                setRightRelative();
                rightViewPager.setCurrentItem(rightPanel.selectedPosition);
            } else {
                setRight(Mathf.dpToPx(BUTTONS_SIZE, context));
            }

        } else {
            // With no right pages, the right panel is resized to 0.
            setRight(0);
        }

    }

    /**
     * Bottom-panel counterpart of workLeft. Unlike the other two, it shows or hides the bottom tab
     * strip depending on whether there are pages.
     */
    public void workBottom() {
        // Looked up before the page check because the empty branch hides both the strip and the
        // toggle.
        bottomTabLayout = view.findViewById(R.id.bottom_tab);
        ToggleButton resizeBottom = view.findViewById(R.id.resizeBottom);

        if (bottomPages.size() > 0) {

            bottomTabLayout.setVisibility(View.VISIBLE);
            resizeBottom.setVisibility(View.VISIBLE);
            resizeBottom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        Toast.makeText(context, "Slide your finger Up/Down", Toast.LENGTH_SHORT).show();
                    }
                    allowSwipes[3] = isChecked;
                }
            });

            // The toggle is hidden right after being shown, so it appears again only when the
            // panel opens.
            resizeBottom.setVisibility(View.GONE);

            bottomAdapter = new FragmentPagerItemAdapterCustom(fragmentManager, bottomPages);
            bottomViewPager = (NoAnimationViewPager) view.findViewById(R.id.bottom_vp);
            bottomViewPager.setSaveFromParentEnabled(false);
            bottomViewPager.removeAllViews();
            bottomViewPager.setAdapter(null);
            bottomViewPager.setAdapter(bottomAdapter);
            bottomViewPager.setOffscreenPageLimit(999);


            LayoutInflater inflater = LayoutInflater.from(context);
            context.getResources();

            // Portrait bottom panel: an open panel has a fixed 220 dp height, and the same-tab
            // click collapses it to the button size.
            if (Screen.orientation == Screen.Orientation.Portrait) {
                bottomTabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
                    @Override
                    public void onTabClicked(int position) {
                        if (bottomPanel.panelOpen) {

                            if (bottomPanel.selectedPosition == position) {
                                setBottom(Mathf.dpToPx(BUTTONS_SIZE, context));
                                bottomPanel.panelOpen = false;
                                resizeBottom.setVisibility(View.GONE);
                                resizeBottom.setChecked(false);
                                allowSwipes[3] = false;
                            }

                        } else {
                            // Opening sets the toggle visible but does not reset its checked state
                            // or allowSwipes[3], unlike the other open paths.
                            setBottom(Mathf.dpToPx(220, context));
                            bottomPanel.panelOpen = true;
                            resizeBottom.setVisibility(View.VISIBLE);
                        }
                        bottomPanel.selectedPosition = position;
                    }
                });

                // The bottom panel always starts collapsed in portrait, whatever panelOpen was
                // saved.
                setBottom(Mathf.dpToPx(BUTTONS_SIZE, context));
                bottomPanel.panelOpen = false;
            } else if (Screen.orientation == Screen.Orientation.Landscape) {

                bottomTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
                    @Override
                    public View createTabView(ViewGroup container, int position, PagerAdapter adapter) { //scria a aba com icon
                        View view = inflater.inflate(R.layout.tab_view, container, false);
                        if (view != null) {
                            ImageView imageView = view.findViewById(R.id.imageView45);
                            if (bottomIcons.size() > position)
                                ImageUtils.setFromResources(imageView, bottomIcons.get(position), context);
                            else {
                                ImageUtils.setFromResources(imageView, defaultIcon, context);
                            }
                        }
                        return view;
                    }
                });

                // Landscape bottom clicks follow the left-panel rule, except that closing drops
                // the height to 0 instead of the button size.
                bottomTabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
                    @Override
                    public void onTabClicked(int position) {
                        int oldPosition = bottomPanel.selectedPosition;
                        bottomPanel.selectedPosition = position;

                        if (bottomPanel.panelOpen) {

                            if (oldPosition == position) {
                                setBottom(0);
                                bottomPanel.panelOpen = false;
                                resizeBottom.setVisibility(View.GONE);
                                resizeBottom.setChecked(false);
                                allowSwipes[3] = false;
                            } else {
                                setBottomRelative();
                            }

                        } else {
                            setBottomRelative();
                            bottomPanel.panelOpen = true;
                            resizeBottom.setVisibility(View.VISIBLE);
                            resizeBottom.setChecked(false);
                            allowSwipes[3] = false;
                        }
                    }
                });

                // Always starts fully closed in landscape, overriding the saved open flag.
                setBottom(0);
                bottomPanel.panelOpen = false;

                // A page change opens the panel at sizes.getAtl() height through
                // setBottomRelative, which handles only position 0.
                bottomViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        bottomPanel.panelOpen = true;
                        resizeBottom.setVisibility(View.VISIBLE);
                        resizeBottom.setChecked(false);
                        allowSwipes[3] = false;
                        bottomPanel.selectedPosition = position;
                        setBottomRelative();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }


            bottomTabLayout.setViewPager(bottomViewPager);
        } else {
            // With no bottom pages, the strip and toggle are hidden and the panel height is set to
            // 0.
            bottomTabLayout.setVisibility(View.GONE);
            resizeBottom.setVisibility(View.GONE);
            setBottom(0);
        }

    }

    /**
     * Sets the starting panel sizes for the orientation and animates to them. This must run before
     * a portrait left-tab click or a swipe reads currentSizes.
     */
    public void initInterface() {

        // Index 0 is the left size, 1 the right size and 2 the bottom size. Portrait: left and
        // bottom are 220 dp, right is 0; landscape: left and right use the button size, bottom is
        // 0.
        if (Screen.orientation == Screen.Orientation.Portrait)
            currentSizes = new int[]{Mathf.dpToPx(220, context), Mathf.dpToPx(0, context), Mathf.dpToPx(220, context)};
        else if (Screen.orientation == Screen.Orientation.Landscape)
            currentSizes = new int[]{Mathf.dpToPx(BUTTONS_SIZE, context), Mathf.dpToPx(BUTTONS_SIZE, context), Mathf.dpToPx(0, context)};
        //Inicia a interface chamando todas as devidas animações

        setLeft(currentSizes[0]);
        // The right panel is resized only in landscape and the bottom panel only in portrait.
        // setLeft runs in both orientations.
        if (Screen.orientation == Screen.Orientation.Landscape)
            setRight(currentSizes[1]);
        if (Screen.orientation == Screen.Orientation.Portrait)
            setBottom(currentSizes[2]);
    }

    /**
     * Collapses all three panels to 0; stopMaximed restores them from the panel states.
     */
    public void playMaximized() {
        setLeft(0);
        setRight(0);
        setBottom(0);
    }

    /**
     * Restores panel sizes after playMaximized from each Panel's open flag and selected tab,
     * without touching toggles or swipe flags.
     */
    public void stopMaximed() {
        if (leftPanel.panelOpen) {
            setLeftRelative();
        } else {
            setLeft(Mathf.dpToPx(BUTTONS_SIZE, context));
        }


        // With no selected object in Core.editor.inspectorConfig, the right panel is hidden in
        // portrait or collapsed to the button size in landscape, whatever rightPanel.panelOpen
        // says.
        if (Core.editor.inspectorConfig.selectedGameObject == null) {
            if (Screen.orientation == Screen.Orientation.Portrait)
                setRight(0);
            else if (Screen.orientation == Screen.Orientation.Landscape)
                setRight(Mathf.dpToPx(BUTTONS_SIZE, context));
        } else {
            if (rightPanel.panelOpen) {
                setRightRelative();
            } else {
                setRight(Mathf.dpToPx(BUTTONS_SIZE, context));
            }
        }

        // The portrait bottom panel uses the fixed 220 dp open height; landscape keeps the bottom
        // panel closed at 0.
        if (Screen.orientation == Screen.Orientation.Portrait) {
            if (bottomPanel.panelOpen) {
                setBottom(Mathf.dpToPx(220, context));
            } else {
                setBottom(Mathf.dpToPx(BUTTONS_SIZE, context));
            }
        } else if (Screen.orientation == Screen.Orientation.Landscape) {
            setBottom(0);
        }

    }

    /**
     * Acts only on a null game object. If the right panel is open on tab 0, it closes the panel,
     * hides its stored toggle and collapses it to the button size; a non-null object does nothing
     * here.
     */
    public void selectGameObject(GameObject gameObject) {
        if (gameObject == null)
            if (rightPanel.selectedPosition == 0)
                if (rightPanel.panelOpen) {
                    rightPanel.panelOpen = false;
                    if (rightPanel.resizeToggle != null) {
                        rightPanel.resizeToggle.setVisibility(View.GONE);
                    }
                    setRight(Mathf.dpToPx(BUTTONS_SIZE, context));
                }
    }

    public void saveProject() {
        saveLayout();
    }

    /**
     * Empties the page lists and refreshes their adapters, then saves the layout. Each step is
     * null-guarded, so it works even if some work methods never ran.
     */
    public void onDettach() {
        if (leftPages != null)
            leftPages.clear();
        if (leftAdapter != null)
            leftAdapter.notifyDataSetChanged();
        if (rightPages != null)
            rightPages.clear();
        if (rightAdapter != null)
            rightAdapter.notifyDataSetChanged();
        if (bottomPages != null)
            bottomPages.clear();
        if (bottomAdapter != null)
            bottomAdapter.notifyDataSetChanged();

        saveLayout();
    }

    /**
     * Serializes layoutSettings, including any sizes recorded by detectSwipe, to the same setting
     * name the constructor reads.
     */
    public void saveLayout() {
        Core.classExporter.exportSettingJson("layout", layoutFile + ".config", Core.classExporter.getBuilder().toJson(layoutSettings), context);
    }




    /**
     * Pending flag and target size shared by every setLeft call. The runnable reads the newSize
     * field rather than its parameter, so the last requested size wins.
     */
    boolean called = false;
    int newSize = 0;
    /**
     * Maps the left tab index 0 to 4 to its stored size in layoutSettings. Any other index leaves
     * the panel unchanged.
     */
    private void setLeftRelative() {
        if (leftPanel.selectedPosition == 0)
            setLeft(layoutSettings.getLayout().sizes.getWorldObjects());
        else if (leftPanel.selectedPosition == 1)
            setLeft(layoutSettings.getLayout().sizes.getProjectFiles());
        else if (leftPanel.selectedPosition == 2)
            setLeft(layoutSettings.getLayout().sizes.getLightSettings());
        else if (leftPanel.selectedPosition == 3)
            setLeft(layoutSettings.getLayout().sizes.getCreateNew());
        else if (leftPanel.selectedPosition == 4)
            setLeft(layoutSettings.getLayout().sizes.getProfiller());
    }

    /**
     * Defers the left resize to a posted runnable and uses the called flag to merge calls made
     * before it runs. Example: two calls in a row leave called false; the first runnable re-arms
     * and reposts, the second animates to the second size, and the repost animates to that size
     * again.
     */
    private void setLeft(int newSize) {

        called = !called;
        this.newSize = newSize;

        // new Handler() binds to the calling thread's Looper, so setLeft must be called on a
        // thread that has one, such as the UI thread.
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (called) {
                    LinearLayout linearLayout = view.findViewById(R.id.left_panel);

                    if (linearLayout != null) {
                        try {
                            // The cast requires left_panel to sit directly inside a
                            // ConstraintLayout; any exception in the resize is printed and
                            // skipped.
                            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) linearLayout.getLayoutParams();

                            // In portrait the left panel resizes its height and in landscape its
                            // width, animating from the current layout parameter to the pending
                            // size.
                            if (Screen.orientation == Screen.Orientation.Portrait)
                                new InterfaceAnimations(PANELS_ANIMATIONS_DURATION, InterfaceAnimations.Interpolator.AccelerateDecelerate).scaleHeight(linearLayout, layoutParams.height, Editor.this.newSize);
                            else if (Screen.orientation == Screen.Orientation.Landscape)
                                new InterfaceAnimations(PANELS_ANIMATIONS_DURATION, InterfaceAnimations.Interpolator.AccelerateDecelerate).scaleWidth(linearLayout, layoutParams.width, Editor.this.newSize);
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                    }


                    // Clearing the flag marks the pending size as applied, so the next setLeft
                    // call sets the flag again.
                    called = false;
                } else {
                    // Runs when a later call turned the flag back off: it turns the flag on again
                    // and retries on the next pass.
                    called = !called;
                    handler.postDelayed(this, PANELS_DELAY_ANIMATIONS_DURATION);
                }
            }
        }, PANELS_DELAY_ANIMATIONS_DURATION);
    }

    /**
     * Pending flag and size for the right panel, merged like called and newSize.
     */
    boolean calledR = false;
    int newSizeR = 0;

    /**
     * Maps the right tab index 0 to 3 to its stored width; other indexes do nothing.
     */
    private void setRightRelative() {
        if (rightPanel.selectedPosition == 0)
            setRight(layoutSettings.getLayout().sizes.getProperties());
        else if (rightPanel.selectedPosition == 1)
            setRight(layoutSettings.getLayout().sizes.getWorldeditsettings());
        else if (rightPanel.selectedPosition == 2)
            setRight(layoutSettings.getLayout().sizes.getUserpanel());
        else if (rightPanel.selectedPosition == 3)
            setRight(layoutSettings.getLayout().sizes.getAnimationEditor());
    }

    /**
     * Same deferral and merging scheme as setLeft, for the right panel.
     */
    private void setRight(int newSize) {
        calledR = !calledR;
        this.newSizeR = newSize;

        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (calledR) {
                    LinearLayout linearLayout = view.findViewById(R.id.rigth_panel);

                    if (linearLayout != null) {
                        try {
                            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) linearLayout.getLayoutParams();


                            // Only landscape changes the right panel's width; in portrait the
                            // posted runnable just clears the flag.
                            if (Screen.orientation == Screen.Orientation.Landscape)
                                new InterfaceAnimations(PANELS_ANIMATIONS_DURATION, InterfaceAnimations.Interpolator.AccelerateDecelerate).scaleWidth(linearLayout, layoutParams.width, newSizeR);
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                        }


                    }


                    calledR = false;
                } else {
                    calledR = !calledR;
                    handler.postDelayed(this, PANELS_DELAY_ANIMATIONS_DURATION);
                }
            }
        }, PANELS_DELAY_ANIMATIONS_DURATION);
    }


    /**
     * Pending flag and size for the bottom panel, merged like called and newSize.
     */
    boolean calledB = false;
    int newSizeB = 0;

    /**
     * Only tab 0 of the bottom panel has a stored height (sizes.getAtl()); other tabs leave the
     * size unchanged.
     */
    private void setBottomRelative() {
        if (bottomPanel.selectedPosition == 0)
            setBottom(layoutSettings.getLayout().sizes.getAtl());
    }

    /**
     * Same deferral and merging scheme as setLeft, for the bottom panel. It always animates
     * height, in either orientation.
     */
    private void setBottom(int newSize) {
        calledB = !calledB;
        this.newSizeB = newSize;

        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (calledB) {
                    LinearLayout linearLayout = view.findViewById(R.id.bottom_panel);

                    if (linearLayout != null) {
                        try {
                            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) linearLayout.getLayoutParams();

                            new InterfaceAnimations(PANELS_ANIMATIONS_DURATION, InterfaceAnimations.Interpolator.AccelerateDecelerate).scaleHeight(linearLayout, layoutParams.height, newSizeB);
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                        }


                    }


                    calledB = false;
                } else {
                    calledB = !calledB;
                    handler.postDelayed(this, PANELS_DELAY_ANIMATIONS_DURATION);
                }
            }
        }, PANELS_DELAY_ANIMATIONS_DURATION);

    }

    /**
     * Previous values passed to detectSwipe after its zeroing step, used to spot a move that
     * exactly reverses the last one.
     */
    float lastX = 0, lastY = 0;
    public boolean allowSwipes[];
    public void detectTouchPosition(float xPos, float yPos) {
    }

    /**
     * Applies a pointer movement to every panel whose resize toggle is checked. Left grows with
     * positive x or y; right and bottom grow with negative x or y because they are anchored on the
     * far side.
     */
    public void detectSwipe(float xPos, float yPos) {

        // A value that exactly reverses the last one is dropped. Example: lastX 5 and xPos -5 give
        // xPos 0, and lastX then becomes 0.
        if (lastX == -xPos) {
            xPos = 0;
        }
        if (lastY == -yPos) {
            yPos = 0;
        }

        // Requires at least four flags, since index 3 is read below.
        if (allowSwipes != null && allowSwipes.length > 3) {
            if (allowSwipes[0]) {
                LinearLayout linearLayout = view.findViewById(R.id.left_panel);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) linearLayout.getLayoutParams();
                if (Screen.orientation == Screen.Orientation.Portrait) {
                    // The float is truncated toward zero by the int cast, so a movement of 0.7
                    // changes nothing and -1.4 becomes -1.
                    layoutParams.height = layoutParams.height + (int) yPos;

                    // Clamps the panel to no smaller than the collapsed button size, so dragging
                    // cannot hide the tab strip.
                    if (layoutParams.height < Mathf.dpToPx(BUTTONS_SIZE, context))
                        layoutParams.height = Mathf.dpToPx(BUTTONS_SIZE, context);

                    // The portrait height is kept only in currentSizes[0], which the portrait tab
                    // click reopens to; it is not written to layoutSettings.
                    currentSizes[0] = layoutParams.height;
                } else if (Screen.orientation == Screen.Orientation.Landscape) {
                    layoutParams.width = layoutParams.width + (int) xPos;

                    if (layoutParams.width < Mathf.dpToPx(BUTTONS_SIZE, context))
                        layoutParams.width = Mathf.dpToPx(BUTTONS_SIZE, context);

                    // The landscape width is saved under the selected tab, so setLeftRelative
                    // reopens that tab at the dragged width. Positions above 4 are not saved.
                    if (leftPanel.selectedPosition == 0)
                        layoutSettings.getLayout().sizes.setWorldObjects(layoutParams.width);
                    else if (leftPanel.selectedPosition == 1)
                        layoutSettings.getLayout().sizes.setProjectFiles(layoutParams.width);
                    else if (leftPanel.selectedPosition == 2)
                        layoutSettings.getLayout().sizes.setLightSettings(layoutParams.width);
                    else if (leftPanel.selectedPosition == 3)
                        layoutSettings.getLayout().sizes.setCreateNew(layoutParams.width);
                    else if (leftPanel.selectedPosition == 4)
                        layoutSettings.getLayout().sizes.setProfiller(layoutParams.width);

                    currentSizes[0] = layoutParams.width;
                }


                // The view is resized immediately here, without the animated handler path used by
                // setLeft.
                linearLayout.setLayoutParams(layoutParams);
            }

            if (allowSwipes[2]) {
                LinearLayout linearLayout = view.findViewById(R.id.rigth_panel);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) linearLayout.getLayoutParams();
                // Subtracting x widens the right panel when the finger moves left. Example: width
                // 300 and xPos -12 give 312.
                layoutParams.width = layoutParams.width - (int) xPos;

                if (layoutParams.width < Mathf.dpToPx(BUTTONS_SIZE, context))
                    layoutParams.width = Mathf.dpToPx(BUTTONS_SIZE, context);

                // The right width is saved per tab (0 to 3), but currentSizes[1] is not updated.
                if (rightPanel.selectedPosition == 0)
                    layoutSettings.getLayout().sizes.setProperties(layoutParams.width);
                else if (rightPanel.selectedPosition == 1)
                    layoutSettings.getLayout().sizes.setWorldeditsettings(layoutParams.width);
                else if (rightPanel.selectedPosition == 2)
                    layoutSettings.getLayout().sizes.setUserpanel(layoutParams.width);
                else if (rightPanel.selectedPosition == 3)
                    layoutSettings.getLayout().sizes.setAnimationEditor(layoutParams.width);


                linearLayout.setLayoutParams(layoutParams);
            }

            if (allowSwipes[3]) {
                LinearLayout linearLayout = view.findViewById(R.id.bottom_panel);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) linearLayout.getLayoutParams();
                if (Screen.orientation == Screen.Orientation.Portrait) {
                    // Subtracting y makes the bottom panel taller when the finger moves up, with
                    // the same button-size floor.
                    layoutParams.height = layoutParams.height - (int) yPos;

                    if (layoutParams.height < Mathf.dpToPx(BUTTONS_SIZE, context))
                        layoutParams.height = Mathf.dpToPx(BUTTONS_SIZE, context);

                    currentSizes[2] = layoutParams.height;
                } else if (Screen.orientation == Screen.Orientation.Landscape) {
                    layoutParams.height = layoutParams.height - (int) yPos;

                    if (layoutParams.height < Mathf.dpToPx(BUTTONS_SIZE, context))
                        layoutParams.height = Mathf.dpToPx(BUTTONS_SIZE, context);

                    // In landscape only tab 0's height is saved, matching setBottomRelative.
                    if (bottomPanel.selectedPosition == 0)
                        layoutSettings.getLayout().sizes.setAtl(layoutParams.height);


                    currentSizes[2] = layoutParams.height;
                }

                linearLayout.setLayoutParams(layoutParams);
            }
        }


        // Stores the values after zeroing, so a reversed move is compared against what was
        // applied, not what was received.
        lastX = xPos;
        lastY = yPos;
    }

    /**
     * Returns false for every path.
     */
    public boolean supportFile(String path){
        return false;
    }

    public void openFile(String path){

    }

    /**
     * Last known panel sizes indexed 0 left, 1 right, 2 bottom; filled by initInterface and
     * updated by detectSwipe.
     */
    public int[] currentSizes;
}
