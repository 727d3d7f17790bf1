/*
 * Checks that a UIText component drives an Android TextView through UIEngine. setUp points
 * Core.uiEngineConnection at a connector that renders into a test ConstraintLayout, and tearDown
 * clears that static field again. Each frame runs the component's update and then
 * UIEngine.renderScene, so text, alignment, position, visibility and removal only reach the view
 * after the render step.
 */
package com.valrerix.liteengine.Engines.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.UI.UIText;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UITextViewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ConstraintLayout layout;
    private Engine engine;
    private GameObject label;
    private UIText text;

    @Before
    public void setUp() {
        layout = new ConstraintLayout(context);
        // The connector renders at once, where the editor would post to its UI thread.
        Core.uiEngineConnection = () -> new ConnectionReturn((e, render) -> render.renderScene(context, e), layout);

        engine = new Engine();
        engine.uiEngine = new UIEngine();
        // The label sits at (-40, -20), and the test expects margins of 40 and 20, the negated
        // coordinates.
        label = new GameObject(new Transform("label", new Vector3(-40, -20, 0)));
        text = new UIText();
    }

    @After
    public void tearDown() {
        // The connection is static in Core, so clearing it keeps this layout out of other tests.
        Core.uiEngineConnection = null;
    }

    private void frame() {
        // The component queues its state during update, and renderScene applies it to the view.
        text.update(label, engine, context, false);
        engine.uiEngine.renderScene(engine);
    }

    @Test
    public void aTextChangeReachesItsTextView() {
        text.setText("Score 1");
        text.setFontSize(22);
        frame();

        TextView view = text.getTextView();
        // The first render adds the TextView as the layout's first child.
        assertSame(view, layout.getChildAt(0));
        assertEquals("Score 1", view.getText().toString());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(40, ((ConstraintLayout.LayoutParams) view.getLayoutParams()).leftMargin);
        assertEquals(20, ((ConstraintLayout.LayoutParams) view.getLayoutParams()).topMargin);

        text.setText("Score 2");
        text.setAlignment(UIText.Alignment.Center);
        label.transform.position.x = -70;
        frame();
        // Later frames reuse the same TextView rather than creating a new one.
        assertSame(view, text.getTextView());
        assertEquals("Score 2", view.getText().toString());
        assertEquals(View.TEXT_ALIGNMENT_CENTER, view.getTextAlignment());
        // Moving x from -40 to -70 moves the left margin from 40 to 70.
        assertEquals(70, ((ConstraintLayout.LayoutParams) view.getLayoutParams()).leftMargin);
    }

    @Test
    public void aDisabledTextIsHiddenAndADestroyedOneLosesItsView() {
        frame();
        TextView view = text.getTextView();

        // disabledUpdate replaces update for a disabled component, and the following render hides
        // the view with GONE.
        text.disabledUpdate(label, engine, context, false);
        engine.uiEngine.renderScene(engine);
        assertEquals(View.GONE, view.getVisibility());

        // turnGarbage followed by a render detaches the view and removes it from the layout.
        text.turnGarbage(engine, context);
        engine.uiEngine.renderScene(engine);
        assertNull(text.getTextView());
        assertEquals(0, layout.getChildCount());
    }
}
