/*
 * Holds a single file path string and provides a static factory that builds a ClassInspectorEntry
 * telling the editor inspector how to show, edit, save and restore PFile values. The anonymous
 * ClassInterface recognises PFile by its fully qualified class name. It then offers three
 * inspector builders: one for an object field, one for an array slot and one for a GhostList slot.
 * Each builder reads the current PFile and, when one is present, returns a file-input InsEntry
 * whose setter stores a new PFile built from the entered string and then notifies the optional
 * listener. The save and restore methods convert between a PFile and a File-typed Variable that
 * carries its path.
 */
package JAVARuntime;

import android.content.Context;

import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.liteengine.Core.Components.JCompiller.ClassInspectorEntry;
import com.valrerix.liteengine.Core.Components.JCompiller.ClassInterface;
import com.valrerix.liteengine.Core.Components.JCompiller.GetSetterListener;
import com.valrerix.liteengine.Core.Components.JCompiller.GhostList;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import java.lang.reflect.Field;

/**
 * Represents an in-app file subtype
 */
public class PFile {
    /**
     * Stays null when the instance is created through the no-argument constructor.
     */
    private String filePath;

    public static ClassInspectorEntry inspectorController() {

        // Captured once so the anonymous ClassInterface can compare against and report this
        // class's name.
        final Class thisClass = PFile.class;

        ClassInterface classInterface = new ClassInterface() {

            @Override
            public boolean match(String className) {
                // Compares against the fully qualified name, so "JAVARuntime.PFile" matches while
                // the bare "PFile" does not.
                if (thisClass.getName().equals(className)) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public String getSimpleName() {
                return thisClass.getSimpleName();
            }

            @Override
            public InsEntry getInspector(Context context, final Field field, final Object classInstance, final String name, final GetSetterListener getSetterListener) {

                PFile pFile = null;

                // If reflective access throws, the stack trace is printed and pFile stays null,
                // which leads to the placeholder entry below.
                try { //Gets the PFile instance from the field
                    pFile = (PFile) field.get(classInstance);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                // An editable entry is built only when the field already holds a PFile; a null
                // field gets a labelled "(null)" entry that has no callbacks, so it cannot be
                // filled in through the inspector.
                if (pFile != null) {
                    return new InsEntry(new InsEntryCallBack() {
                        @Override
                        public void set(Variable variable) {

                            // A null or null-valued Variable is ignored and the field keeps its
                            // old PFile. Otherwise a fresh PFile replaces the old one instead of
                            // calling setFilePath on it, so other holders of the old instance keep
                            // the old path.
                            if (variable != null && !variable.isNull()) {
                                PFile _pFile = new PFile(variable.str_value);
                                try {
                                    field.set(classInstance, _pFile);//Set the field instance to a new PFile
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }

                                if (getSetterListener != null) {
                                    getSetterListener.onSet(_pFile); //Call the callback for notify custom aplications
                                }
                            }


                        }

                        @Override
                        public Variable get() {
                            PFile _pFile = null;
                            try {
                                // The field is read again on every get, so a PFile assigned
                                // elsewhere after the entry was built is still reported.
                                _pFile = (PFile) field.get(classInstance);
                                if (_pFile != null) {
                                    return new Variable("", _pFile.getFilePath(), Variable.Type.File);
                                }
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }


                            // Reached when the field is null or cannot be read, so the inspector
                            // receives no value.
                            return null;
                        }
                    }, name, InsEntry.Type.InputFile, context);
                } else {
                    return new InsEntry(name + " (null)", 12);
                }
            }

            @Override
            public InsEntry getInspectorForArray(Context context, final Object[] array, final int position, Object newInstance, final String name, final GetSetterListener getSetterListener) {

                // The null check happens only when the entry is built; both callbacks read
                // array[position] again when they run.
                final PFile value = (PFile) array[position];

                if (value != null) {
                    return new InsEntry(new InsEntryCallBack() {
                        @Override
                        public void set(Variable variable) {

                            if (variable != null && !variable.isNull()) {

                                PFile _pFile = new PFile(variable.str_value);
                                // Writes straight into the caller's array at the index fixed when
                                // the entry was created.
                                array[position] = _pFile;

                                if (getSetterListener != null) {
                                    getSetterListener.onSet(_pFile); //Call the callback for notify custom aplications
                                }
                            }

                        }

                        @Override
                        public Variable get() {
                            PFile _pFile = (PFile) array[position];

                            if (_pFile != null) {
                                return new Variable("temp", _pFile.getFilePath(), Variable.Type.File);
                            } else {
                                return null;
                            }
                        }
                    }, name, InsEntry.Type.InputFile, context);
                } else {
                    return new InsEntry(name + " (null)", 12);
                }

            }

            @Override
            public InsEntry getInspectorForList(Context context, final GhostList ghostList, final int position, Object newInstance, final String name, final GetSetterListener getSetterListener) {

                final PFile value = (PFile) ghostList.get(position);

                if (value != null) {
                    return new InsEntry(new InsEntryCallBack() {
                        @Override
                        public void set(Variable variable) {

                            if (variable != null && !variable.isNull()) {


                                PFile _pFile = new PFile(variable.str_value);
                                // Replaces the element at the same fixed index in the GhostList
                                // rather than inserting a new one.
                                ghostList.set(position, _pFile);

                                if (getSetterListener != null) {
                                    getSetterListener.onSet(_pFile); //Call the callback for notify custom aplications
                                }
                            }

                        }

                        @Override
                        public Variable get() {
                            PFile _pFile = (PFile) ghostList.get(position);

                            if (_pFile != null) {
                                return new Variable("temp", _pFile.getFilePath(), Variable.Type.File);
                            } else {
                                return null;
                            }
                        }
                    }, name, InsEntry.Type.InputFile, context);
                } else {
                    return new InsEntry(name + " (null)", 12);
                }

            }

            @Override
            public Variable save(String name, Object classInstance) {

                // Here classInstance is the PFile value itself, not the object that owns it; a
                // null value is saved as an empty File-typed Variable under the same name.
                PFile pFile = (PFile) classInstance;
                if (pFile != null) {
                    return new Variable(name, pFile.getFilePath(), Variable.Type.File);
                } else {
                    return new Variable(name, Variable.Type.File);
                }


            }

            @Override
            public Object restore(Variable classInstance) {
                // Any Variable whose type is not File restores to null.
                if (classInstance.type == Variable.Type.File) {
                    return new PFile(classInstance.str_value);
                }


                return null;
            }
        };


        return new ClassInspectorEntry(classInterface);
    }

    /**
     * Leaves filePath null until setFilePath is called.
     */
    public PFile() {
    }

    public PFile(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Gets the file path of this PFile instance
     * @return File path
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * Set the file path of this PFile instance
     * @param filePath File path
     */
    public void setFilePath(String filePath){
        // Changes this instance in place, so every holder of this PFile sees the new path, unlike
        // the inspector setters, which swap in a new object.
        this.filePath = filePath;
    }
}
