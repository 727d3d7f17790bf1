package com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Joint.Method;

import com.google.gson.annotations.Expose;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.CompostVariable.CompostVariable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.NodeScript;

import java.io.Serializable;

/**
 * Repeats its method's body times times (an Int, or a Float cut to an Int), writing the
 * iteration number, from 0, into index when index is set.
 */
public class JointFor implements Serializable {
    @Expose
    public CompostVariable times;
    @Expose
    public CompostVariable index;

    /**
     * nodeScript is the script being edited; the joint keeps no link to it.
     */
    public JointFor(NodeScript nodeScript) {
    }

    public int getTimes(Function.Frame frame) {
        Variable value = times != null ? times.get(frame) : null;
        if (value == null) return 0;
        if (value.type == Variable.Type.Int) return value.int_value;
        if (value.type == Variable.Type.Float) return (int) value.float_value;
        return 0;
    }

    public void setIndex(Function.Frame frame, int i) {
        if (index != null) index.set(frame, new Variable("_NV", i));
    }
}
