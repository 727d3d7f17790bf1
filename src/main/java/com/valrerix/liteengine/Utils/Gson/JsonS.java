/*
 * Serializes objects to JSON with a new Gson instance on each call and prints the text to standard
 * output. exportTest returns that text, while the other export methods return true. importTest
 * parses a JSON string back into a TestObj.
 */
package com.valrerix.liteengine.Utils.Gson;

import com.google.gson.Gson;
import com.valrerix.liteengine.Engines.Engine.NodeScript.NodeScript;

public class JsonS {


    public String exportTest(TestObj obj, String path){
        Gson gson = new Gson();
        String json = gson.toJson(obj);
        System.out.println(json);
        return json;
    }

    public boolean exportNodeScript(NodeScript obj, String path){
        Gson gson = new Gson();
        String json = gson.toJson(obj);
        System.out.println(json);
        return true;
    }

    public boolean exportObject(Object obj, String path){
        Gson gson = new Gson();
        String json = gson.toJson(obj);
        System.out.println(json);
        return true;
    }

    public TestObj importTest(String path, String json){
        Gson gson = new Gson();
        return gson.fromJson(json, TestObj.class);
    }

}
