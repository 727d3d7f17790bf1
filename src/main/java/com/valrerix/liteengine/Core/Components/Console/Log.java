/*
 * One console entry holding a tag, title, message, link, color and repeat count. The constructors
 * turn a null tag into "". The three- and four-argument constructors also cut the title and
 * message to 500 characters, while the five-argument one stores them unchanged. An Editor and a
 * JAVARuntime.Log wrapper are each created on first request and then reused.
 */
package com.valrerix.liteengine.Core.Components.Console;

import com.valrerix.liteengine.Activities.Editor.Utils.Editor;
import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;

public class Log
{
    //Tag para poder identificar deste o criador do log até por exemplo qual o tipo de erro que foi
    public String tag;

    public String tittle;

    public String message;
    public String link;

    public ColorINT color;

    private Editor editor = null;

    /**
     * Starts at 1, and Console.addLog increments it for each consecutive duplicate.
     */
    public int quantity = 1;

    public Editor getEditor()
    {
        // Created on the first call and returned on every later call.
        if(editor == null) editor = new Editor(false);
        return editor;
    }

    public Log()
    {
        this.tag = "";
    }

    public Log(String tag, String message, String link)
    {
        this.tag = tag;

        // A null tag becomes "" so that later comparisons and display see a string.
        if(tag == null)
            this.tag = "";

        // The three-argument form has no title.
        this.tittle = null;

        // A message of 500 or more characters keeps only its first 500, so 800 characters become
        // 500. A null message leaves the field null.
        if(message != null)
        if(message.length() >= 500)
            this.message = message.substring(0, 500);
        else
            this.message = message;

        this.link = link;
    }

    public Log(String tag, String tittle, String message, String link)
    {
        this.tag = tag;

        if(tag == null)
            this.tag = "";

        // The title is trimmed the same way as the message.
        if(tittle != null)
        if(tittle.length() >= 500)
            this.tittle = tittle.substring(0, 500);
        else
            this.tittle = tittle;

        if(message != null)
        if(message.length() >= 500)
            this.message = message.substring(0, 500);
        else
            this.message = message;

        this.link = link;
    }

    public Log(String tag, String tittle, String message, String link, ColorINT color)
    {
        this.tag = tag;

        if(tag == null)
            this.tag = "";

        this.tittle = tittle;
        this.message = message;
        this.link = link;
        this.color = color;
    }

    //METODO PARA TRANSFORMAR A LOG UTILIZAVEL NO RUNTIME
    JAVARuntime.Log run;
    public JAVARuntime.Log toJAVARuntime()
    {
        // Built once from this entry and cached for later calls.
        if(run == null)
            run = new JAVARuntime.Log(this);

        return  run;
    }
}
