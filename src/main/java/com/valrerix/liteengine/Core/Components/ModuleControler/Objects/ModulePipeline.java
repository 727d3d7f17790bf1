/*
 * Serializable container holding file calls, component changers and a free-form extra object,
 * every field marked for Gson exposure. Both list getters create an empty LinkedList when the
 * field is null. This covers the no-arg constructor, a Gson-read object whose lists are absent,
 * and a setter given null, so callers never receive a null list.
 */
package com.valrerix.liteengine.Core.Components.ModuleControler.Objects;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class ModulePipeline implements Serializable {

    @Expose
    private List<FileCall> fileCallList;

    @Expose
    private List<ComponentChanger> componentChangers;

    @Expose
    private Object extra;

    public ModulePipeline(){}

    public ModulePipeline(List<FileCall> fileCallList){
        this.fileCallList = fileCallList;
    }

    public List<FileCall> getFileCallList() {
        if (fileCallList == null) fileCallList = new LinkedList<>();
        return fileCallList;
    }

    public void setFileCallList(List<FileCall> fileCallList) {
        this.fileCallList = fileCallList;
    }

    public List<ComponentChanger> getComponentChangers() {
        if (componentChangers == null) componentChangers = new LinkedList<>();
        return componentChangers;
    }

    public void setComponentChangers(List<ComponentChanger> componentChangers) {
        this.componentChangers = componentChangers;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
