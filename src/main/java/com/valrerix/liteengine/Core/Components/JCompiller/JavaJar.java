/*
 * Runs script tasks and turns whatever they throw into console log entries. execute calls the task
 * and routes an Exception to catchException or a java.lang.Error to catchError; neither is
 * rethrown, so the caller carries on. Both handlers print the stack trace into a Writer that
 * collects each written piece into a list, rebuild the message from those pieces up to the frame
 * where the engine invoked the script, and hand the result to Core.console.
 */
package com.valrerix.liteengine.Core.Components.JCompiller;

import com.valrerix.liteengine.Core.Components.Console.Log;
import com.valrerix.liteengine.Core.Core;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.LinkedList;
import java.util.List;

public class JavaJar {

    /**
     * Both catch blocks end the throwable's path here, so a failing task never propagates to the
     * code that called execute.
     */
    public static void execute(Interface task) {
        try {
            task.run();
        } catch (Exception ex) {
            catchException(ex);
        } catch (java.lang.Error ex) {
            catchError(ex);
        }
    }

    public static void catchError(java.lang.Error ex) {
        List<String> compillerOutputs = new LinkedList<>();

        // Each write call appends one string to compillerOutputs; flush and close do nothing
        // because the output lives only in that list.
        Writer writer = new Writer() {
            @Override
            public void write(char[] cbuf, int off, int len) throws IOException {
                String s = new String(cbuf).substring(off, len);
                compillerOutputs.add(s);
            }

            @Override
            public void flush() throws IOException {

            }

            @Override
            public void close() throws IOException {

            }
        };

        ex.printStackTrace(new PrintWriter(writer));

        Log l = new Log("JavaError", "", "");
        for (String str : compillerOutputs) {

            // Reaching the frame of JavaJar.execute or the component's run method means the
            // remaining trace belongs to the engine, so collection stops there and the log shows
            // only the script-side part.
            if(str.contains("at com.valrerix.liteengine.Core.Components.JCompiller.JavaJar.execute") ||
                    str.contains("at com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.JavaComponent.JavaComponent$2.run(JavaComponent.java:105)")){
                break;
            }

            l.message += str;
        }

        try{
            // The log title becomes the fully qualified throwable class name.
            l.tittle = ex.getClass().getName();
        }catch (Exception e){

        }

        Core.console.Log(l);

    }

    /**
     * Same capture and trimming as catchError, applied to an Exception.
     */
    public static void catchException(Exception ex) {
        List<String> compillerOutputs = new LinkedList<>();

        Writer writer = new Writer() {
            @Override
            public void write(char[] cbuf, int off, int len) throws IOException {
                String s = new String(cbuf).substring(off, len);
                compillerOutputs.add(s);
            }

            @Override
            public void flush() throws IOException {

            }

            @Override
            public void close() throws IOException {

            }
        };

        ex.printStackTrace(new PrintWriter(writer));

        Log l = new Log("JavaError", "", "");
        for (String str : compillerOutputs) {

            if(str.contains("at com.valrerix.liteengine.Core.Components.JCompiller.JavaJar.execute") ||
                    str.contains("at com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.JavaComponent.JavaComponent$2.run(JavaComponent.java:105)")){
                break;
            }

            l.message += str;
        }

        try{
            l.tittle = ex.getClass().getName();
        }catch (Exception e){

        }

        Core.console.Log(l);

    }

}
