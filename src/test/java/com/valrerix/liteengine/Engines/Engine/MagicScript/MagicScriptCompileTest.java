/*
 * Robolectric tests of the MagicScript compile path. Source goes through MagicScript.compile,
 * whose callback is recorded in outcome, and the .msc file saved beside it is read back with Gson
 * and run through Engine.updateWorld next to a node-built equivalent. Other tests use the private
 * compile helper, which runs the same passes without saving (doUses, tokenizing, reducing,
 * interpreting), and then inspect the joints produced for branches, loops, static calls and list
 * chains. The tests share static Core state; setUp loads the "Scripting" project and sets
 * gameRunning, and tearDown clears that flag again.
 */
package com.valrerix.liteengine.Engines.Engine.MagicScript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.Gson;
import com.valrerix.liteengine.Core.Components.Console.Log;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.Engine;
import com.valrerix.liteengine.Engines.Engine.MagicScript.Compiller.ExpressionReducer;
import com.valrerix.liteengine.Engines.Engine.MagicScript.Compiller.Interpreter;
import com.valrerix.liteengine.Engines.Engine.MagicScript.Compiller.Tokenizer;
import com.valrerix.liteengine.Engines.Engine.MagicScript.Compiller.Utils.Callbacks;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Enum.Operator;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Joint;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Method.Method;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Worker.Worker;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.CDDic;
import com.valrerix.liteengine.Engines.Engine.NodeScript.NodeScript;
import com.valrerix.liteengine.Engines.Engine.NodeScript.NodeScriptFrameTest;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.valrerix.liteengine.Engines.Engine.VOS.Time;
import com.valrerix.liteengine.Engines.Engine.VOS.World.Scene;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * MagicScript code compiles into node scripts, is saved beside its source, and runs as node
 * scripts do; code it can't compile reaches onError.
 */
@RunWith(RobolectricTestRunner.class)
public class MagicScriptCompileTest {
    /**
     * Folder relative to the project, used both for the source file and for the compiled file
     * written beside it.
     */
    private static final String SCRIPTS = "Files/Scripts";
    /**
     * start sets steps to 10, and each repeat adds 1 to it and then moves the object by steps
     * along x. Over two frames that is 11 then 12, for x = 23.
     */
    private static final String MOVER = "cls Mover {\n"
            + "    def steps = 0;\n"
            + "    fun start() {\n"
            + "        steps = 10;\n"
            + "    }\n"
            + "    fun repeat() {\n"
            + "        steps = steps + 1;\n"
            + "        myObject.transform.move(steps, 0, 0);\n"
            + "    }\n"
            + "}\n";

    private Activity activity;
    /**
     * Callback names in call order. Tests compare the whole list, so exactly one callback per
     * compile is expected.
     */
    private final List<String> outcome = new LinkedList<>();
    private final Callbacks callbacks = new Callbacks() {
        @Override
        public void onSucess() {
            outcome.add("sucess");
        }

        @Override
        public void onError() {
            outcome.add("error");
        }

        @Override
        public void saveError() {
            outcome.add("saveError");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // CDDic is initialised before anything is compiled or run, as the static-call test reads
        // from it.
        CDDic.init();
        Core.projectController.LoadProject(activity, "Scripting");
        new File(Core.projectController.getLoadedProjectLocation(activity), SCRIPTS).mkdirs();
        // Set true for each test and cleared in tearDown, since Core is static and outlives the
        // test.
        Core.gameController.gameRunning = true;
    }

    @After
    public void tearDown() {
        Core.gameController.gameRunning = false;
    }

    /**
     * folder and file decide where compile saves its output: "Mover.ms" is read back as
     * "Mover.msc".
     */
    private MagicScript magicScript(String code, String file) {
        MagicScript script = new MagicScript(code);
        script.folder = SCRIPTS;
        script.file = file;
        return script;
    }

    /**
     * The passes MagicScript.compile runs, without saving.
     */
    private static NodeScript compile(String code) {
        MagicScript script = new MagicScript(code);
        // doUses fills preCode, which is what the tokenizer reads.
        script.doUses();
        String tokens = new Tokenizer().compile(script.preCode);
        List<NodeScript> scripts = new Interpreter().interprete(new ExpressionReducer().reduce(tokens));
        // One cls in the source must give exactly one node script.
        assertEquals(1, scripts.size());
        NodeScript compiled = scripts.get(0);
        compiled.reloadBehaviours(null, NodeScript.Type.MagicScript);
        return compiled;
    }

    @Test
    public void aCompiledScriptIsSavedAndRunsLikeItsNodeScript() {
        // A valid script must produce the success callback and no other.
        magicScript(MOVER, "Mover.ms").compile(activity, callbacks);
        assertEquals(Arrays.asList("sucess"), outcome);

        // As the editor attaches a .ms file: the first script of the compiled file beside it.
        String json = Core.classExporter.loadJson(SCRIPTS + "/Mover.msc", activity);
        NodeScript compiled = new Gson().fromJson(json, MSCompiled.class).scripts.get(0);
        // Type and enabled are set on the deserialized script as the editor does when attaching
        // it.
        compiled.type = NodeScript.Type.MagicScript;
        compiled.enabled = true;

        Scene scene = new Scene();
        GameObject fromCode = new GameObject(new Transform("FromCode"));
        GameObject fromNodes = new GameObject(new Transform("FromNodes"));
        scene.getChildren().add(fromCode);
        scene.getChildren().add(fromNodes);
        fromCode.getObjectScripts().ToAddScripts.add(compiled);
        fromNodes.getObjectScripts().ToAddScripts.add(NodeScriptFrameTest.moverScript());

        Engine engine = new Engine();
        // Two updates, frames 3 and 4. The first runs start (steps = 10) and then repeat (11, move
        // 11); the second gives 12 and moves 12, hence the 12 and 11 + 12 asserted below.
        for (int frame = 3; frame < 5; frame++) engine.updateWorld(scene, frame, activity);

        assertEquals(12, compiled.global_variables.get(0).int_value);
        assertEquals(11 + 12, fromCode.transform.position.x, 1e-4);
        // The compiled script must have moved its object exactly as the node-built mover moved its
        // own.
        assertTrue(fromCode.transform.position.equally(fromNodes.transform.position.x, fromNodes.transform.position.y, fromNodes.transform.position.z));
    }

    @Test
    public void ifElseAndForCompileToTheirJoints() {
        NodeScript script = compile("cls Branches {\n"
                + "    def count = 0;\n"
                + "    fun repeat() {\n"
                + "        if (count > 1) {\n"
                + "            count = 0;\n"
                + "        } else {\n"
                + "            for (i : 3) { count = count + i; }\n"
                + "        }\n"
                + "    }\n"
                + "}\n");
        List<Joint> joints = script.updateFunction.joins;

        // The comparison is a step of its own, whose Boolean the condition reads.
        assertEquals(2, joints.size());
        // Joint 0 computes count > 1 into a variable, and joint 1's condition must read that same
        // variable by name.
        Worker compare = joints.get(0).worker;
        assertEquals(Operator.Greater, compare.operator);
        Method branch = joints.get(1).method;
        assertNotNull(branch.condition);
        assertEquals(compare.variable.variables.get(0).name, branch.condition.variable.variables.get(0).name);
        // The true branch, count = 0, is a plain Dual assignment worker.
        assertEquals(Worker.Type.Dual, branch.trueJ.get(0).worker.type);

        // The else branch's first joint is the for loop: it has no condition, runs 3 times with
        // index i, and its body is an Add worker.
        Method loop = branch.falseJ.get(0).method;
        assertNull(loop.condition);
        assertEquals(3, loop.jointFor.times.variables.get(0).int_value);
        assertEquals("i", loop.jointFor.index.variables.get(0).name);
        assertEquals(Operator.Add, loop.trueJ.get(0).worker.operator);

        // 0 + 1 + 2, then the next run takes the other branch.
        script.updateFunction.run(new LinkedList<Variable>(), null, null);
        assertEquals(3, script.global_variables.get(0).int_value);
        // Now count is 3, and 3 > 1, so the true branch resets it to 0.
        script.updateFunction.run(new LinkedList<Variable>(), null, null);
        assertEquals(0, script.global_variables.get(0).int_value);
    }

    @Test
    public void aStaticObjectCallReachesTheRegistry() {
        NodeScript script = compile("cls Clock {\n"
                + "    def t = 0.0;\n"
                + "    fun repeat() {\n"
                + "        t = Time.frameTime;\n"
                + "        Console.log(\"Time is \" + t);\n"
                + "    }\n"
                + "}\n");
        // The third joint holds the Console.log call, and its third level is the call itself.
        Variable log = script.updateFunction.joins.get(2).worker.variable.variables.get(2);
        assertEquals("5.log()", log.getFromFunction.functionName);

        // The assertion below expects Time.frameTime to give back this value.
        Time.deltaTime = 0.5f;
        script.updateFunction.run(new LinkedList<Variable>(), null, null);

        assertEquals(0.5f, script.global_variables.get(0).float_value, 0);
        // The newest console entry must be the script's log line.
        Log last = Core.console.logs.get(Core.console.logs.size() - 1);
        assertEquals("NS Log (String) Time is 0.5", last.message);
    }

    /**
     * A list holds values of any type, so what its get() returns is checked when the script runs.
     */
    @Test
    public void aListElementsMembersAreNotCheckedAsAFloats() {
        NodeScript script = compile("cls Words {\n"
                + "    def n = 0;\n"
                + "    fun repeat() {\n"
                + "        n = new List().get(0).length();\n"
                + "    }\n"
                + "}\n");
        // The value chain ends with the length() call made on the list element.
        List<Variable> chain = script.updateFunction.joins.get(0).worker.value.variables;
        assertEquals("length()", chain.get(chain.size() - 1).name);
    }

    @Test
    public void aSyntaxErrorReachesOnErrorAndSavesNothing() {
        // Dropping the semicolon after "steps + 1" makes the source fail to compile.
        magicScript(MOVER.replace("steps + 1;", "steps + 1"), "Broken.ms").compile(activity, callbacks);

        assertEquals(Arrays.asList("error"), outcome);
        // A failed compile must leave no .msc file beside the source.
        assertFalse(new File(Core.projectController.getLoadedProjectLocation(activity), SCRIPTS + "/Broken.msc").exists());
    }
}
