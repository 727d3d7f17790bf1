/*
 * Keeps an in-memory list of console entries and mirrors each one to Android logcat. The String,
 * number and list overloads all become Log objects tagged "editor", "error" or "message". They
 * pass through addLog, which folds a repeat of the last entry into its quantity counter. The
 * oldest entry is dropped once the list reaches MAX_LOGS. A static dictionary exposes a log()
 * caller to NodeScript.
 */
package com.valrerix.liteengine.Core.Components.Console;

import android.content.Context;

import com.bulletphysics.util.ObjectArrayList;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.liteengine.Utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class Console
{
    private Log lastLog = null;

    /**
     * The initial capacity is 100, and the removal in each log method keeps the size at or below
     * MAX_LOGS.
     */
    public ObjectArrayList<Log> logs = new ObjectArrayList<Log>(100);
    public static final int MAX_LOGS = 99;

    public int test = 0;

    //Log função escrever coisas no registro.
    public void log(Log log)
    {
        if(log != null)
        {
            android.util.Log.d("CONSOLE Log", log.tittle+" >= "+log.message);

            // The oldest entry is removed before adding, so the list holds at most MAX_LOGS
            // entries.
            if(logs.size() >= MAX_LOGS) logs.remove(0);
            addLog(log);
        }
    }

    /**
     * Same behaviour as log(Log), under the capitalized name used by the other overloads.
     */
    public void Log(Log log)
    {
        if(log != null)
        {
            android.util.Log.d("CONSOLE Log", log.tittle+" >= "+log.message);

            if(logs.size() >= MAX_LOGS) logs.remove(0);
            addLog(log);
        }
    }

    public void Log(String value)
    {
        android.util.Log.d("CONSOLE Log", value);

        if(logs.size() >= MAX_LOGS) logs.remove(0);
        // The three-argument Log constructor leaves the title null and cuts the message to 500
        // characters.
        addLog(new Log("editor", value, ""));
    }

    public void Log(float value)
    {
        Log(value+"");
    }

    public void Log(boolean value)
    {
        Log((value?"true":"false")+"");
    }

    public void Log(int value)
    {
        Log(value+"");
    }

    public void Log(List<String> vector)
    {
        int index = 0;
        // Each element becomes its own entry, for example ["a","b"] gives "LIST 0:a" and "LIST
        // 1:b".
        for(String it : vector)
        {
            Log("LIST "+index+":"+it);
            index++;
        }
    }

    public void LogError(String msg)
    {
        android.util.Log.d("CONSOLE Error", msg);

        if(logs.size() >= MAX_LOGS) logs.remove(0);
        addLog(new Log("error", msg, ""));
    }

    public void LogError(float value)
    {
        LogError(value+"");
    }

    public void LogError(int value)
    {
        LogError(value+"");
    }

    public void LogMessage(String msg)
    {
        android.util.Log.d("CONSOLE Message", msg);

        if(logs.size() >= MAX_LOGS) logs.remove(0);
        addLog(new Log("message", msg, ""));
    }

    public void LogMessage(float value)
    {
        LogMessage(value+"");
    }

    public void LogMessage(int value)
    {
        LogMessage(value+"");
    }

    //Se o log for igual ao ultimo, apenas incrementa a quantidade dele
    private void addLog(Log log)
    {
        // A new log is compared only with the last one added. So A, A, A gives one entry with
        // quantity 3, but A, B, A gives three entries.
        boolean newEntry = true;

        if(lastLog != null)
        {
            if (StringUtils.equals(lastLog.tittle, log.tittle)
                    && StringUtils.equals(lastLog.message, log.message)
                    && StringUtils.equals(lastLog.link, log.link)
                    && StringUtils.equals(lastLog.tag, log.tag))
            {
                newEntry = false;
                lastLog.quantity++;
                // The merged entry takes the color of the newest duplicate.
                lastLog.color = log.color;
            }
        }

        if(newEntry)
        {
            // lastLog refers to the object stored in the list, so later increments show up in the
            // list.
            lastLog = log;
            logs.add(log);
        }
    }

    public static CD[] dictionary;
    /**
     * Must run before dictionary is read, which is null until then. It registers log(), which
     * reports a null first variable as an error and returns null. Otherwise it logs the variable's
     * type and text and returns a Variable named "_NV" holding true.
     */
    public static void initInterpreteList()
    {
        List<CD> callers = new ArrayList<CD>();

        callers.add(new CD(
                new Caller("log()", new CallerInterface()
                {
                    @Override
                    public Variable call(CallerPL run)
                    {

                        if(run.getVariables().get(0) == null)
                        {
                            Core.console.LogError("NS Error: Log() was called with the 1 variable null");
                            return null;
                        }
                        else
                            Core.console.Log("NS Log ("+run.getVariables().get(0).type+") "+run.getVariables().get(0).toString());

                        return new Variable("_NV", true);
                    }
                }, 1, Variable.Type.Boolean)
        ));

        dictionary = new CD[callers.size()];
        // toArray fills the pre-sized array with the callers in order.
        dictionary = callers.toArray(dictionary);
    }

    public void update(Context context)
    {
    }
}
