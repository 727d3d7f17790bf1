/*
 * Runs InspectorActivity in landscape and feeds it a selection through Core.eventListeners, the
 * way the editor would. Setup builds the activity and takes the view of the fragment in
 * R.id.inspector_container. It then selects a new GameObject named Lamp that carries a point Light
 * of intensity 1, and lets the looper run in bounded steps. componentCard switches to the
 * components tab and searches the laid-out cards by title; tests reach a card through it, then
 * assert on the Light or on Core.editor.inspectorConfig. close clears the selection before
 * destroying the activity.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector;

import static com.valrerix.liteengine.Activities.Editor.EditorUi.answerDialog;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.chooseMenu;
import static com.valrerix.liteengine.Activities.Editor.EditorUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.valrerix.liteengine.Activities.Editor.Activities.InspectorActivity;
import com.valrerix.liteengine.Activities.Editor.Utils.Utils;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.Light.Light;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.valrerix.liteengine.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The inspector in landscape, where it follows the editor's selection: the object's transform and
 * its component cards, a float entry writing into its component, and a card's enable box.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class InspectorTest {
    private ActivityController<InspectorActivity> controller;
    private View inspector;
    private Light light;

    @Before
    public void selectALamp() {
        Core.eventListeners.selectGameObject(null);
        controller = Robolectric.buildActivity(InspectorActivity.class).setup();
        // The fragment's view is taken once, and every later lookup searches inside it.
        Fragment fragment = controller.get().getSupportFragmentManager().findFragmentById(R.id.inspector_container);
        inspector = fragment.getView();

        light = new Light(Light.Type.Point, 1f);
        // The object exists only in memory and belongs to no scene.
        Core.eventListeners.selectGameObject(new GameObject(new Transform("Lamp"), light));
        idle();
    }

    @After
    public void close() {
        Core.eventListeners.selectGameObject(null);
        controller.pause().stop().destroy();
    }

    // The entries refresh themselves forever, so the looper runs in bounded steps.
    private static void idle() {
        // Five 50 ms steps move the clock 250 ms in all, instead of trying to drain a queue that
        // never empties.
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private View componentCard(String tittle) {
        ((SmartTabLayout) inspector.findViewById(R.id.objecttabs)).getTabAt(1).performClick();
        idle();
        RecyclerView list = inspector.findViewById(R.id.listView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (tittle.equals(((TextView) card.findViewById(R.id.tittle)).getText().toString())) return card;
        }
        // Returns null instead of failing, so a test can assert that a card is gone.
        return null;
    }

    @Test
    public void selectingAnObjectShowsItsTransformAndComponentCards_andAFloatEntryEditsTheComponent() {
        assertEquals("Lamp", Utils.getTiet(inspector.findViewById(R.id.gameobject_name)).getText().toString());
        View mid = inspector.findViewById(R.id.midContent);
        // The three transform headings are looked up by their string resources inside midContent.
        for (int title : new int[]{R.string.activity_editor_inspector_position, R.string.activity_editor_inspector_rotation, R.string.activity_editor_inspector_scale})
            assertNotNull(text(mid, inspector.getResources().getString(title)));

        View card = componentCard(light.getTittle());
        assertNotNull(card);
        View intensityName = text(card, inspector.getResources().getString(R.string.activity_editor_inspector_light_intensity));
        View row = (View) intensityName.getParent();
        TextView field = Utils.getTiet(row.findViewById(R.id.input));
        // The field shows the intensity the Light was made with, 1. It is parsed as a float, so
        // "1" and "1.0" both pass.
        assertEquals(1f, Float.parseFloat(field.getText().toString()), 1e-4f);

        field.setText("3.5");
        // DONE commits the text, and the Light's intensity field has changed by the time the call
        // returns.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(3.5f, light.intensity, 1e-4f);
    }

    @Test
    public void aCardsMenuCopiesAndDeletesItsComponent() {
        // The selected object is kept before the menu acts, so its component list can be checked
        // after the delete.
        GameObject lamp = Core.editor.inspectorConfig.selectedGameObject;
        componentCard(light.getTittle()).findViewById(R.id.tittle).performLongClick();
        chooseMenu("Copy");
        assertTrue(Core.editor.inspectorConfig.copiedComponent instanceof Light);
        // Copy stores a separate Light, not the live component.
        assertNotSame(light, Core.editor.inspectorConfig.copiedComponent);
        // Cleared so the copied component does not reach other tests through Core.
        Core.editor.inspectorConfig.copiedComponent = null;

        componentCard(light.getTittle()).findViewById(R.id.tittle).performLongClick();
        chooseMenu("Delete");
        // The delete asks for confirmation, answered with no text.
        answerDialog(null);
        idle();
        assertFalse(lamp.getObjectComponents().getComponentsList().contains(light));
        // After the idle, the rebuilt list lays out no card with that title.
        assertNull(componentCard(light.getTittle()));
    }

    @Test
    public void theEnableBoxOfACardDisablesAndEnablesItsComponent() {
        CheckBox enable = componentCard(light.getTittle()).findViewById(R.id.toggle);
        // A new Light starts enabled, so its box starts checked.
        assertTrue(enable.isChecked());

        // Each click toggles light.enabled at once, in both directions.
        enable.performClick();
        assertFalse(light.enabled);
        enable.performClick();
        assertTrue(light.enabled);
    }
}
