/*
 * Measures the time between successive addFrame calls in seconds and publishes it in the static
 * deltaTime. The NodeScript dictionary exposes that value to scripts as a read-only float named
 * frameTime.
 */
package com.valrerix.liteengine.Engines.Engine.VOS;

import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;

import java.util.ArrayList;
import java.util.List;

public class Time {

    public static CD[] dictionary;
    public static float deltaTime;

    /**
     * Set when the instance is created, so the first addFrame measures the time since
     * construction.
     */
    long startTime = System.nanoTime();

    private float frameDeltaTime = 0;

    public void addFrame() {

        // The nanosecond gap is stored in a float and then divided by 1e9 to give seconds;
        // 16,666,667 ns gives about 0.0167 s.
        frameDeltaTime = System.nanoTime() - startTime;

        startTime = System.nanoTime();

        frameDeltaTime /= 1000000000;

        // Copying into the static field lets scripts read the latest frame's value; if several
        // instances call addFrame, the last call wins.
        deltaTime = getDeltaTime();

    }

    public float getDeltaTime() {
        return frameDeltaTime;
    }

    /**
     * Builds the single frameTime entry, and must run before dictionary is read.
     */
    public static void initInterpreteList() {

        List<CD> l = new ArrayList<>();

        l.add(new CD("frameTime", Variable.Type.Float, new CDInterface() {

            @Override
            public Variable get(ObjectScripts parent, Variable variable) {
                return new Variable("_NV", deltaTime);
            }

            // Script writes to frameTime are ignored.
            @Override
            public void set(ObjectScripts parent, Variable variable, Variable in) {
            }

        }));

        dictionary = l.toArray(new CD[l.size()]);

    }

}
