/*
 * Tests reaching engine members through CDDic: first by calling a looked-up caller directly with
 * arguments and a parent variable, then by running a hand-built script whose value chain
 * constructs a Vector3 and reads one of its members.
 */
package com.valrerix.liteengine.Engines.Engine.NodeScript;

import static com.valrerix.liteengine.Engines.Engine.NodeScript.NSBuild.call;
import static com.valrerix.liteengine.Engines.Engine.NodeScript.NSBuild.chain;
import static com.valrerix.liteengine.Engines.Engine.NodeScript.NSBuild.literal;
import static com.valrerix.liteengine.Engines.Engine.NodeScript.NSBuild.name;
import static com.valrerix.liteengine.Engines.Engine.NodeScript.NSBuild.set;
import static com.valrerix.liteengine.Engines.Engine.NodeScript.NSBuild.variable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.CDDic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Engine members are reached by "<parent code>.<member>" through CDDic, directly and from a
 * script.
 */
@RunWith(RobolectricTestRunner.class)
public class CDDicCallTest {
    @Before
    public void setUp() {
        // The dictionary is initialised before each lookup.
        CDDic.init();
    }

    @Test
    public void aMathCallByNameReturnsItsValue() {
        // The arguments are 2 and 0.5f, with a Math variable as parent; their sum comes back as a
        // Float, 2.5.
        Variable r = CDDic.getCaller("10.sum()").call(new CallerPL(Arrays.asList(new Variable("", 2), new Variable("", 0.5f)), new Variable("math", Variable.Type.Math), null));
        assertEquals(Variable.Type.Float, r.type);
        assertEquals(2.5f, r.float_value, 0);

        // A name that is not registered gives null rather than a caller.
        assertNull(CDDic.getCaller("10.nothing()"));
    }

    @Test
    public void aScriptReadsAMemberOfANewVector3() {
        NodeScript script = new NodeScript("Vector.ns");
        script.changeNulls();
        Variable y = new Variable("y", 0f);
        script.global_variables.add(y);
        Function f = new Function("read");
        script.functions.add(f);
        script.changeNulls();
        // y = new Vector3(4, 5, 6).y;
        f.joins.add(set(variable("y", Variable.Type.Float), chain(
                name("new", Variable.Type.New),
                call("Vector3()", "46.Vector3()", Variable.Type.Vector3, literal(4), literal(5), literal(6)),
                name("y", Variable.Type.Float))));

        // The function runs with null arguments; y must get 5, the second value given to Vector3.
        f.run(null, null, null);
        assertEquals(5f, y.float_value, 0);
    }
}
