/*
 * Fills the inspector for the selected game object. show() checks the inspector's selected type,
 * work() reads and validates the selected object, and workTop() builds the header: the name field,
 * the enabled checkbox and a four-tab strip. workMid() then redraws the middle area for the tab
 * saved in the object's editor state. Each tab click writes that state and redraws, so the last
 * chosen tab returns the next time the object is shown. Entry lists are kept in fields so
 * clearMid() can destroy transform and physics entries before the next draw, and the Components
 * tab fills the RecyclerView through a reused adapter.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Drawers;

import android.content.Context;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valrerix.liteengine.Activities.Editor.Extensions.ComponentMenu;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.InspectorAdapter;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.InspectorContainer;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InspectorController;
import com.valrerix.liteengine.Activities.Editor.Utils.Utils;
import com.valrerix.liteengine.Core.Components.Application.Application;
import com.valrerix.liteengine.Core.Components.Editor.InspectorConfig;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Component;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.liteengine.Engines.Utils.Interator;
import com.valrerix.liteengine.Engines.Utils.ListInterator;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.MultiLingualString.MLString;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.ViewPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.ViewPagerItems;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ObjectDrawer extends Drawer {
    /**
     * Every listener created below reads this field when its event fires, not when it is created,
     * so it acts on the object chosen by the latest work() call.
     */
    private GameObject currentObject; //objeto atual que está sendo checado
    /**
     * Starts as an empty list rather than null so clearMid() can loop over it before any Transform
     * draw.
     */
    List<InsEntry> transformEntries = new LinkedList<InsEntry>();
    List<InsEntry> physicsEntries = new LinkedList<InsEntry>();
    /**
     * Stays null until the first Options draw. After that it is reused on every later draw, even
     * for other objects, which works because its callbacks read currentObject at call time.
     */
    List<InsEntry> optionsEntries = null;

    /**
     * Created on the first Components draw and reused after that; later draws only replace its
     * items.
     */
    public InspectorAdapter adapter; //componentes

    public ObjectDrawer(LinearLayout topContent, LinearLayout midContent, LinearLayout bottomContent, RecyclerView listView, Context context, LayoutInflater layoutInflater) {
        super(topContent, midContent, bottomContent, listView, context, layoutInflater);
    }

    @Override
    public void show() {
        super.show();
        if (Core.editor.inspectorConfig.getSelectedType() == InspectorConfig.Type.GameObjct)
            work(); //work será chamado somente se o tipo for "GameObject"
    }

    private void work() {
        this.currentObject = Core.editor.inspectorConfig.selectedGameObject;

        if (!ObjectUtils.notGarbage(currentObject)) return; //se nao estiver em boas condicoes..

        // If a NullPointerException is thrown while the header is built, it is logged and drawing
        // stops there, so any views added before the failure stay on screen.
        try {
            workTop();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void workTop() {
        View v = layoutInflater.inflate(R.layout.inspector_gameobject, null); //infla o layour basico do GameObject
        topContent.addView(v); //adiciona no topo o layour basico

        View name = v.findViewById(R.id.gameobject_name);
        CheckBox box = v.findViewById(R.id.enable);


        // Concatenating with "" turns a null name into the text "null" instead of throwing.
        Utils.setInputEditText(currentObject.transform.name + "", name);
        Utils.setInputEditType(Utils.InputEditTextType.SingleLineText, name);

        // Pressing Done writes the text to the object's name and asks the scene view to refresh
        // the object. Returning false leaves the event unconsumed, so the text view still runs its
        // default Done handling.
        Utils.getTiet(name).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        currentObject.transform.name = v.getText().toString();
                        if (Application.sceneViewIntarfaceApp != null)
                            try {
                                Application.sceneViewIntarfaceApp.refreshObject(currentObject);
                            } catch (Exception e) {
                            }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });

        // Losing focus also commits the name, so an edit is kept even when Done is never pressed.
        // Any error here is swallowed.
        Utils.getTiet(name).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        Editable e = Utils.getTiet(name).getText();
                        if (e != null) {
                            currentObject.transform.name = e.toString();
                            if (Application.sceneViewIntarfaceApp != null)
                                try {
                                    Application.sceneViewIntarfaceApp.refreshObject(currentObject);
                                } catch (Exception e1) {
                                }
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        });

        // Registered before setChecked below. That first call can fire the listener, but it only
        // writes the object's current value back.
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                currentObject.enabled = isChecked;
            }
        });

        box.setChecked(currentObject.enabled);

        //Inflando SmartTabLayout
        SmartTabLayout tabLayout = v.findViewById(R.id.objecttabs);
        // The pager is built in code and not attached to any layout here. It only gives the tab
        // strip its four titles, while the tab content is drawn into midContent by workMid().
        ViewPager vp = new ViewPager(context);


        // The order of these titles fixes the page indexes 0 to 3 that both switches below depend
        // on.
        vp.setAdapter(new ViewPagerItemAdapter(ViewPagerItems.with(context)
                .add("Transform", R.layout.nse_comp_func_entries_right)
                .add("Components", R.layout.nse_comp_func_entries_right)
                .add("Physics", R.layout.nse_comp_func_entries_right)
                .add("Options", R.layout.nse_comp_func_entries_right)
                .create()));

        tabLayout.setViewPager(vp);

        //Selecionando Tab
        switch (currentObject.getEditor().tab) {
            case Transform:
                vp.setCurrentItem(0);
                break;

            case Components:
                vp.setCurrentItem(1);
                break;

            case Physics:
                vp.setCurrentItem(2);
                break;

            case Options:
                vp.setCurrentItem(3);
                break;
        }

        // Implementando OnClick dos Tabs
        tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                // Maps the clicked index back to the saved tab. Any index outside 0 to 3 leaves
                // the tab unchanged, but workMid() still redraws it.
                switch (position) {
                    case 0:
                        currentObject.getEditor().tab = Tab.Transform;
                        break;

                    case 1:
                        currentObject.getEditor().tab = Tab.Components;
                        break;

                    case 2:
                        currentObject.getEditor().tab = Tab.Physics;
                        break;

                    case 3:
                        currentObject.getEditor().tab = Tab.Options;
                        break;
                }
                workMid();

            }
        });

        // First draw of the middle area, for the restored tab.
        workMid();
    }

    private void workMid() {
        // Clearing both areas first means each tab draws into empty views, and the entries from
        // the previous draw are destroyed before new ones are created.
        clearMid();
        clearBottom();
        switch (currentObject.getEditor().tab) {
            case Transform:
                workTransform();
                break;

            case Components:
                workComponent();
                break;

            case Physics:
                workPhysics();
                break;

            case Options:
                workOptions();
                break;
        }
    }

    private void workTransform() {
        // Exits when the object is no longer usable or there is no context. The list fetched here
        // replaces transformEntries, which the next clearMid() destroys.
        if (!ObjectUtils.notGarbage(currentObject) || context == null) return;
        transformEntries = currentObject.transform.getInspectorEntries(context);
        // Picks the inflater by entry type: vector, component, or a plain entry for every other
        // type. The physics and options tabs use the same dispatch, with nesting level 0.
        for (InsEntry e : transformEntries) {
            if (e.type == InsEntry.Type.Vector)
                InspectorController.inflateVectorEntry(midContent, layoutInflater, e, 0, context);
            else if (e.type == InsEntry.Type.Component)
                InspectorController.inflateComponentEntry(midContent, layoutInflater, e, 0, context);
            else
                InspectorController.inflateEntry(midContent, layoutInflater, e, 0, true, context);
        }
    }

    private void workComponent() {
        // A new button is made on each draw because clearMid() removed the previous one from
        // midContent.
        Button addComp = new Button(context);
        addComp.setText(context.getResources().getString(R.string.activity_editor_inspector_add_component));
        midContent.addView(addComp);
        addComp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null)
                    new ComponentMenu(context, addComp).show();
            }
        });

        // Rebuilt on every draw. Built-in components are added first in list order, then the
        // scripts.
        List<InspectorContainer> containers = new LinkedList<InspectorContainer>();

        if (ObjectUtils.notGarbage(currentObject)) {
            new ListInterator().interate(currentObject.getObjectComponents().getComponentsList(), new Interator() {
                @Override
                public void onObject(Object o, int i) {

                    // Null slots in the component list are skipped, and onNull below does nothing
                    // with them either.
                    Component component = (Component) o;

                    if (component != null) {

                        // The card header's toggle is tied to component.enabled through this
                        // callback. set() ignores a null variable, and get() wraps the current
                        // flag in a Variable.
                        InsComponent insComponent = new InsComponent(component.getTittle(), component.enabled, new InsEntryCallBack() {

                            @Override
                            public void set(Variable variable) {
                                if (variable == null) return;
                                component.enabled = variable.booolean_value;
                            }

                            @Override
                            public Variable get() {
                                return new Variable("", Boolean.valueOf(component.enabled));
                            }
                        }, component.getEditor());

                        insComponent.topbarColorDirect = component.getInspectorColorDirect(context);
                        insComponent.topbarColor = component.getInspectorColor(context);
                        insComponent.entries = component.getInspectorEntries(context);
                        // The container always gets a list, empty if the component returns none.
                        if (insComponent.entries == null)
                            insComponent.entries = new ArrayList<InsEntry>();


                        containers.add(new InspectorContainer(currentObject, InspectorContainer.Type.Component, insComponent, component));
                    }

                }

                @Override
                public void onNull(int i) {

                }
            });

            //Inflando scripts

            List<InsComponent> scripts = currentObject.getObjectScripts().getScripts(context);

            for (InsComponent component : scripts) {
                containers.add(new InspectorContainer(currentObject, InspectorContainer.Type.Component, component));
            }


        }

        // Reusing the adapter keeps one instance across tab switches. clearMid() empties it before
        // each redraw.
        if (adapter == null)
            adapter = new InspectorAdapter(containers, context);
        else
            adapter.setItems(containers);

        // A new layout manager is set on every Components draw, together with the adapter.
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);
        componentBottom();
    }

    private void componentBottom() {

    }

    private void workPhysics() {
        // A sub-object, one whose masterParent is not itself, gets a warning, but its physics
        // entries are still drawn so they can be edited.
        if (currentObject.masterParent != currentObject) {
            TextView textView = new TextView(context);
            textView.setTextColor(context.getResources().getColor(R.color.colorAccent));
            textView.setText("Physics only works on superior objects\nYou still can configure it.");
            midContent.addView(textView);
        }
        // Kept in the field so the next clearMid() can destroy these entries.
        physicsEntries = currentObject.getObjectPhysics().getInspectorEntries(context);
        for (InsEntry e : physicsEntries) {
            if (e.type == InsEntry.Type.Vector)
                InspectorController.inflateVectorEntry(midContent, layoutInflater, e, 0, context);
            else if (e.type == InsEntry.Type.Component)
                InspectorController.inflateComponentEntry(midContent, layoutInflater, e, 0, context);
            else
                InspectorController.inflateEntry(midContent, layoutInflater, e, 0, true, context);
        }
    }

    private void workOptions() {
        View optionsView = layoutInflater.inflate(R.layout.inspector_gameobject_options, null); //infla o layour basico do GameObject Options
        midContent.addView(optionsView);

        CheckBox ddol = optionsView.findViewById(R.id.dontdestroyonload); //dont destroy on load
        // Only root objects, those with no parent, are offered the don't-destroy-on-load option.
        // For any other object the checkbox is hidden.
        if (currentObject.parent == null) {
            ddol.setChecked(currentObject.dontDestroyOnLoad);

            // Attached after setChecked, so setting the initial state does not write back to the
            // object.
            ddol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    currentObject.dontDestroyOnLoad = isChecked;
                }
            });

            ddol.setVisibility(View.VISIBLE);
        } else {
            ddol.setVisibility(View.GONE);
        }

        // These entries are never destroyed by clearMid(), unlike the transform and physics
        // entries, so the same two entries are inflated again on every Options draw.
        if (optionsEntries == null) { //verifica se ja foi inflado anteriormente
            //infla o duplicable_guid changer
            optionsEntries = new LinkedList<InsEntry>();
            optionsEntries.add(new InsEntry(new InsEntryCallBack() { //adiciona uma nova opção para o objeto
                @Override
                public void set(Variable variable) { //define o valor da variável
                    if (variable == null) return;
                    // Stores the entered text as the object's duplicable GUID. A null variable is
                    // ignored.
                    currentObject.getGuid().setDUPLICABLE_GUID(variable.str_value);
                }

                @Override
                public Variable get() { //pega a variable do field
                    return new Variable("", currentObject.getGuid().getDUPLICABLE_GUID());
                }
            }, "Meta ID", InsEntry.Type.SLStringWrap)); //cria um novo campo de string de linha simples para a update da variável anterior
            optionsEntries.add(new InsEntry(new MLString("Changing meta ID will lose all animation keyframes of this object", "Mudar o meta ID vai resultar na perda de todos os keyframes de animações que se referem a esse objeto").toString(), 14)); //cria uma nova mensagem para informar o perigo do meta ID
        }

        //infla os campos de Options
        for (InsEntry e : optionsEntries) {
            if (e.type == InsEntry.Type.Vector)
                InspectorController.inflateVectorEntry(midContent, layoutInflater, e, 0, context);
            else if (e.type == InsEntry.Type.Component)
                InspectorController.inflateComponentEntry(midContent, layoutInflater, e, 0, context);
            else
                InspectorController.inflateEntry(midContent, layoutInflater, e, 0, true, context);
        }
    }

    private void clearMid() {
        // Clearing and notifying the adapter removes the component cards from the RecyclerView
        // when another tab is drawn.
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        // Null entries are skipped. Only physics and transform entries are destroyed here; the
        // options entries are kept for reuse.
        for (InsEntry entry : physicsEntries) {
            if (entry != null)
                entry.destroy();
        }

        for (InsEntry entry : transformEntries) {
            if (entry != null)
                entry.destroy();
        }

        // Views are removed only after their entries are destroyed.
        midContent.removeAllViews();
    }

    private void clearBottom() {
        bottomContent.removeAllViews();
    }

    @Override
    public void clear() {
        // The base clear() empties all three layouts, then clearMid() also empties the component
        // list and destroys the stored entries.
        super.clear();
        clearMid();
        clearBottom();
    }

    /**
     * Declared in page order, so each value's position matches its tab index from 0 to 3.
     */
    public static enum Tab {
        Transform,
        Components,
        Physics,
        Options
    }
}
