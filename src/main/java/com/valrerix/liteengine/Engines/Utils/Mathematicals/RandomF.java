/*
 * Produces random numbers and exposes them to the NodeScript interpreter. Range gives inclusive
 * integers or half-open floats, using a new java.util.Random per call. initInterpreteList
 * registers FloatRange() and IntRange() as two-argument callers in dictionary. Each caller checks
 * its arguments for null and for Float/Int type, and on failure logs an error and returns null.
 * initInterpreteList then calls getConstructors, which rebuilds constructors with a single
 * Random() entry.
 */
package com.valrerix.liteengine.Engines.Utils.Mathematicals;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomF {

    /**
     * Both ends are inclusive: Range(3, 5) gives range 3, nextInt yields 0..2, and adding 3 gives
     * 3..5. When end is below start, range is zero or negative and nextInt throws
     * IllegalArgumentException.
     */
    public static int Range(int start, int end){
        Random random = new Random();
        int range = end - start + 1;
        return random.nextInt(range) + start;
    }

    /**
     * Returns values in [start, end): Range(2, 4) maps nextFloat's [0, 1) onto [2, 4). With end
     * below start the result runs from start down toward end, so Range(5, 2) gives (2, 5].
     */
    public static float Range(float start, float end){
        Random random = new Random();
        return start + random.nextFloat() * (end - start);
    }

    /**
     * Filled by getConstructors and replaced with a new list each time it runs.
     */
    public static List<CD> constructors;
    /**
     * Rebuilt on each initInterpreteList call from the FloatRange() and IntRange() descriptors, in
     * that order.
     */
    public static CD[] dictionary;

    public static void initInterpreteList(){
        List<CD> callerDescriptors = new ArrayList<>();

        callerDescriptors.add(new CD(new Caller("FloatRange()", new CallerInterface() {
            @Override
            public Variable call(CallerPL parameter) {
                Variable start, end;

                if(parameter.getVariables().get(0) == null){
                    Core.console.LogError("NS Error: Lerp() was called with the 1 variable null");
                    return null;
                }
                else start = parameter.getVariables().get(0);

                if(parameter.getVariables().get(1) == null){
                    Core.console.LogError("NS Error: Lerp() was called with the 2 variable null");
                    return null;
                }
                else end = parameter.getVariables().get(1);



                // Int arguments are widened to float, so FloatRange(1, 3) and FloatRange(1.0, 3.0)
                // behave alike; the two ends are not checked for order here.
                float a,b;

                if(start.type == Variable.Type.Float){
                    a = start.float_value;
                }

                else if(start.type == Variable.Type.Int){
                    a = (float) start.int_value;
                }

                else{
                    Core.console.LogError("NS Error: IntRange() needs a float/int 1 variable");
                    return null;
                }

                if(end.type == Variable.Type.Float){
                    b = end.float_value;
                }

                else if(end.type == Variable.Type.Int){
                    b = (float) end.int_value;
                }

                else{
                    Core.console.LogError("NS Error: IntRange() needs a float/int 2 variable");
                    return null;
                }

                return new Variable("", RandomF.Range(a, b));
            }
        }, 2, Variable.Type.Float)));

        callerDescriptors.add(new CD(new Caller("IntRange()", new CallerInterface() {
            @Override
            public Variable call(CallerPL parameter) {
                Variable start, end;

                if(parameter.getVariables().get(0) == null){
                    Core.console.LogError("NS Error: Lerp() was called with the 1 variable null");
                    return null;
                }
                else start = parameter.getVariables().get(0);

                if(parameter.getVariables().get(1) == null){
                    Core.console.LogError("NS Error: Lerp() was called with the 2 variable null");
                    return null;
                }
                else end = parameter.getVariables().get(1);



                // Float arguments are truncated toward zero by the int cast: 2.9 becomes 2 and
                // -1.5 becomes -1.
                int a,b;

                if(start.type == Variable.Type.Float){
                    a = (int) start.float_value;
                }

                else if(start.type == Variable.Type.Int){
                    a = start.int_value;
                }

                else{
                    Core.console.LogError("NS Error: IntRange() needs a float/int 1 variable");
                    return null;
                }

                if(end.type == Variable.Type.Float){
                    b = (int) end.float_value;
                }

                else if(end.type == Variable.Type.Int){
                    b = end.int_value;
                }

                else{
                    Core.console.LogError("NS Error: IntRange() needs a float/int 2 variable");
                    return null;
                }

                // This check keeps Range's computed range at 1 or more, so equal ends such as
                // IntRange(4, 4) return 4.
                if(b < a){
                    Core.console.LogError("NS Error: IntRange() needs the 2 variable to be at least the 1 variable");
                    return null;
                }

                return new Variable("", RandomF.Range(a, b));
            }
        }, 2, Variable.Type.Float)));

        // The array is built before constructors is rebuilt, so each call of this method resets
        // both static tables.
        dictionary = callerDescriptors.toArray(new CD[callerDescriptors.size()]);
        getConstructors();
    }

    public static void getConstructors(){
        constructors = new ArrayList<>();

        constructors.add(new CD(new Caller("Random()", new CallerInterface() {
            @Override
            public Variable call(CallerPL parameter) {
                // Answers only when invoked from a parent variable of type New; any other context
                // returns null.
                if(parameter.getParent() == null) return null;
                if(parameter.getParent().type != Variable.Type.New) return null;

                return new Variable("", Variable.Type.Random);
            }
        }, 0, Variable.Type.Random)));
    }
}
