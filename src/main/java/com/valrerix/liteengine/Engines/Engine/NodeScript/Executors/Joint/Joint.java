package com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Method.Method;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Worker.Worker;

import java.io.Serializable;

/**
 * One step of a function: a worker (a setter) or a method (a condition or a for), never both.
 */
public class Joint implements Serializable {
    @Expose
    public Worker worker;
    @Expose
    public Method method;

    public Joint(Worker worker) {
        this.worker = worker;
    }

    public Joint(Method method) {
        this.method = method;
    }

    public void run(Function.Frame frame) {
        if (worker != null) {
            worker.run(frame);
        } else if (method != null) {
            method.run(frame);
        }
    }
}
