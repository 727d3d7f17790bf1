package com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Method;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Joint;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * A joint with nested joints. With a condition, trueJ runs when it holds and falseJ otherwise.
 * With a for, trueJ is the body that repeats.
 */
public class Method implements Serializable {
    @Expose
    public Condition condition;
    @Expose
    public JointFor jointFor;
    @Expose
    public List<Joint> trueJ = new LinkedList<>();
    @Expose
    public List<Joint> falseJ = new LinkedList<>();

    public Method(Condition condition) {
        this.condition = condition;
    }

    public Method(JointFor jointFor) {
        this.jointFor = jointFor;
    }

    public void run(Function.Frame frame) {
        if (condition != null) {
            Function.runJoints(condition.check(frame) ? trueJ : falseJ, frame);
        } else if (jointFor != null) {
            int times = jointFor.getTimes(frame);
            for (int i = 0; i < times; i++) {
                jointFor.setIndex(frame, i);
                Function.runJoints(trueJ, frame);
            }
        }
    }
}
