/*
 * Builds a small node script with the NSBuild helpers, queues it on an object's ToAddScripts list,
 * and drives Engine.updateWorld directly so the script's variable and the object's position can be
 * read after each frame. setUp turns the static Core.gameController.gameRunning flag on and
 * tearDown turns it off, because every test class shares that flag. The second test saves the same
 * script to JSON through classExporter, loads it back with Gson and expects the same numbers as
 * the built one.
 */
package com.valrerix.liteengine.Engines.Engine.NodeScript;

import static com.valrerix.liteengine.Engines.Engine.NodeScript.NSBuild.call;
import static com.valrerix.liteengine.Engines.Engine.NodeScript.NSBuild.chain;
import static com.valrerix.liteengine.Engines.Engine.NodeScript.NSBuild.literal;
import static com.valrerix.liteengine.Engines.Engine.NodeScript.NSBuild.name;
import static com.valrerix.liteengine.Engines.Engine.NodeScript.NSBuild.operate;
import static com.valrerix.liteengine.Engines.Engine.NodeScript.NSBuild.set;
import static com.valrerix.liteengine.Engines.Engine.NodeScript.NSBuild.statement;
import static com.valrerix.liteengine.Engines.Engine.NodeScript.NSBuild.variable;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Enum.Operator;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.CDDic;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Scene;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A node script attached to an object runs in the engine's frames: start once, then update.
 */
@RunWith(RobolectricTestRunner.class)
public class NodeScriptFrameTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final Engine engine = new Engine();
    private Scene scene;
    private GameObject mover;

    @Before
    public void setUp() {
        // Runs before any script is built or run in each test.
        CDDic.init();
        // Scripts run only while this flag is on, as the second half of the first test shows.
        Core.gameController.gameRunning = true;
        // A fresh scene and object per test, so scripts queued by one test never reach another.
        scene = new Scene();
        mover = new GameObject(new Transform("Mover"));
        scene.getChildren().add(mover);
    }

    @After
    public void tearDown() {
        Core.gameController.gameRunning = false;
    }

    /**
     * start sets steps to 10; update adds 1 to steps, then moves myObject's transform by steps
     * along x.
     */
    public static NodeScript moverScript() {
        NodeScript script = new NodeScript("Mover.ns");
        script.createDefaultNS();
        // steps is the script's first global variable, which is the one steps() reads; adding a
        // global ahead of it would change what the assertions see.
        script.global_variables.add(new Variable("steps", 0));
        script.startFunction.joins.add(set(variable("steps", Variable.Type.Int), literal(10)));
        script.updateFunction.joins.add(operate(variable("steps", Variable.Type.Int),
                variable("steps", Variable.Type.Int), Operator.Add, literal(1)));
        // The move call takes steps as x and 0 for y and z, so each update shifts the object along
        // x by the value steps has just reached.
        script.updateFunction.joins.add(statement(chain(
                name("myObject", Variable.Type.GameObject),
                name("transform", Variable.Type.Transform),
                call("move()", "14.move()", Variable.Type.Boolean, variable("steps", Variable.Type.Int), literal(0), literal(0)))));
        return script;
    }

    /**
     * What Engine.onDrawFrame does for a world from its third frame on, without rendering.
     */
    private void frames(int count) {
        // Frame numbers start at 3 to match what onDrawFrame passes from its third frame on;
        // frames(2) runs frames 3 and 4.
        for (int frame = 3; frame < 3 + count; frame++) {
            engine.updateWorld(scene, frame, context);
        }
    }

    private int steps() {
        // Reads the first global of the first attached script; the list is empty until a frame has
        // moved the script out of ToAddScripts.
        return mover.getObjectScripts().scripts.get(0).global_variables.get(0).int_value;
    }

    @Test
    public void updateSetsAVariableAndMovesTheObject() {
        mover.getObjectScripts().ToAddScripts.add(moverScript());
        frames(2);

        // Trace: start sets 10 and the first update makes 11 in the first frame, then the second
        // frame makes 12; the moves add 11 and 12, so x is 23.
        assertEquals(12, steps());
        assertEquals(11 + 12, mover.transform.position.x, 1e-4);

        // While editing, scripts don't run, and play starts them again.
        Core.gameController.gameRunning = false;
        // A frame with the flag off leaves steps at 12.
        frames(1);
        assertEquals(12, steps());
        Core.gameController.gameRunning = true;
        frames(1);
        // 11 means start ran again on play, resetting steps to 10, then one update added 1.
        assertEquals(11, steps());
    }

    @Test
    public void aSavedAndLoadedScriptRunsTheSame() throws Exception {
        String dir = folder.getRoot().getAbsolutePath();
        // Saved with classExporter's own Gson builder, the same one the editor uses for script
        // files.
        Core.classExporter.exportJsonToRoot(dir, "Mover.ns", Core.classExporter.getBuilder().toJson(moverScript()), context);

        // As the editor attaches a .ns file to the selected object.
        NodeScript loaded = new Gson().fromJson(Core.classExporter.loadJsonFromRoot(dir, "Mover.ns", context), NodeScript.class);
        // The loaded copy gets its type and enabled flag set here before it is queued, as the
        // editor sets them when it attaches a file.
        loaded.type = NodeScript.Type.NodeScript;
        loaded.enabled = true;
        mover.getObjectScripts().ToAddScripts.add(loaded);
        frames(2);

        assertEquals(12, steps());
        assertEquals(11 + 12, mover.transform.position.x, 1e-4);
    }
}
