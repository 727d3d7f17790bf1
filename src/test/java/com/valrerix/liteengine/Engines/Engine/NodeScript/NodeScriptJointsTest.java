/*
 * Builds a one-function script by hand: an entry a, an operate joint that stores a > 5 in the
 * global big, and a Condition joint whose true and false branches set the global result.
 * Function.run is called directly with one argument each time, so no engine or object is needed.
 * The test keeps the result Variable it added to the script and reads that same object after each
 * call.
 */
package com.valrerix.liteengine.Engines.Engine.NodeScript;

import static com.valrerix.liteengine.Engines.Engine.NodeScript.NSBuild.literal;
import static com.valrerix.liteengine.Engines.Engine.NodeScript.NSBuild.operate;
import static com.valrerix.liteengine.Engines.Engine.NodeScript.NSBuild.set;
import static com.valrerix.liteengine.Engines.Engine.NodeScript.NSBuild.variable;
import static org.junit.Assert.assertEquals;

import com.valrerix.liteengine.Engines.Engine.NodeScript.Enum.Operator;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Joint;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Method.Condition;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Method.Method;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.CDDic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * A condition joint, as the joints editor adds it, runs in a function called with arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class NodeScriptJointsTest {
    @Before
    public void setUp() {
        CDDic.init();
    }

    @Test
    public void aConditionTakesEachBranch() {
        NodeScript script = new NodeScript("Joints.ns");
        Variable result = new Variable("result", 0);
        script.global_variables.add(result);
        // big starts false and is written by the operate joint before the condition reads it.
        script.global_variables.add(new Variable("big", false));
        Function check = new Function("check");
        script.functions.add(check);
        // Called once the function is in the script and before its entry and joints are filled in.
        script.changeNulls();
        check.entries.add(new Variable("a", 0));
        // big = a > 5; if (big) result = 1; else result = 2;
        check.joins.add(operate(variable("big", Variable.Type.Boolean), variable("a", Variable.Type.Int), Operator.Greater, literal(5)));
        // The Condition gets the script along with the variable it tests; its branches are filled
        // through trueJ and falseJ.
        Joint condition = new Joint(new Method(new Condition(variable("big", Variable.Type.Boolean), script)));
        condition.method.trueJ.add(set(variable("result", Variable.Type.Int), literal(1)));
        condition.method.falseJ.add(set(variable("result", Variable.Type.Int), literal(2)));
        check.joins.add(condition);

        // The argument's own name is empty; with a single entry it becomes a = 7, so big is true
        // and result becomes 1.
        check.run(Collections.singletonList(new Variable("", 7)), null, null);
        assertEquals(1, result.int_value);
        // 3 > 5 is false, so the false branch overwrites result with 2.
        check.run(Collections.singletonList(new Variable("", 3)), null, null);
        assertEquals(2, result.int_value);
    }
}
