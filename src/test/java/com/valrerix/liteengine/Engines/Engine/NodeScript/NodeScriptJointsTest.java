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
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Method.JointFor;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Method.Method;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.CDDic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * Condition and for joints, as the joints editor adds them, run in a function.
 */
@RunWith(RobolectricTestRunner.class)
public class NodeScriptJointsTest {
    private NodeScript script;

    @Before
    public void setUp() {
        CDDic.init();
        script = new NodeScript("Joints.ns");
        script.changeNulls();
    }

    private Function function(String name) {
        Function f = new Function(name);
        script.functions.add(f);
        script.changeNulls();
        return f;
    }

    private Variable global(String name, int value) {
        Variable v = new Variable(name, value);
        script.global_variables.add(v);
        return v;
    }

    @Test
    public void aConditionTakesEachBranch() {
        Variable result = global("result", 0);
        script.global_variables.add(new Variable("big", false));
        Function check = function("check");
        check.entries.add(new Variable("a", 0));
        // big = a > 5; if (big) result = 1; else result = 2;
        check.joins.add(operate(variable("big", Variable.Type.Boolean), variable("a", Variable.Type.Int), Operator.Greater, literal(5)));
        Joint condition = new Joint(new Method(new Condition(variable("big", Variable.Type.Boolean), script)));
        condition.method.trueJ.add(set(variable("result", Variable.Type.Int), literal(1)));
        condition.method.falseJ.add(set(variable("result", Variable.Type.Int), literal(2)));
        check.joins.add(condition);

        check.run(Collections.singletonList(new Variable("", 7)), null, null);
        assertEquals(1, result.int_value);
        check.run(Collections.singletonList(new Variable("", 3)), null, null);
        assertEquals(2, result.int_value);
    }

    @Test
    public void aForRepeatsItsBodyWithTheIndex() {
        Variable sum = global("sum", 0);
        global("i", 0);
        Function loop = function("loop");
        // for (i = 0; i < 4; i++) sum = sum + i;
        JointFor jointFor = new JointFor(script);
        jointFor.times = literal(4);
        jointFor.index = variable("i", Variable.Type.Int);
        Joint joint = new Joint(new Method(jointFor));
        joint.method.trueJ.add(operate(variable("sum", Variable.Type.Int), variable("sum", Variable.Type.Int), Operator.Add, variable("i", Variable.Type.Int)));
        loop.joins.add(joint);

        loop.run(null, null, null);
        assertEquals(0 + 1 + 2 + 3, sum.int_value);
    }
}
