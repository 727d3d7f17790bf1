/*
 * Builds editor views for a composed variable expression inside a LinearLayout and writes user
 * edits back into the model. createComposedVariable walks a CompostVariable's list, treating each
 * earlier element as the group of the next, and calls createVariable per element. createVariable
 * draws one chip, an argument list for function calls, and a plus button on the last element, and
 * recurses into createComposedVariable for each argument. Edits travel back through Callbacks and
 * ComposedCallbacks, each level changing its list in place before notifying its parent, so a
 * change inside a nested argument reaches the outermost caller.
 */
package com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.Utils.JointUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.NSEShared;
import com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.Utils.VariableUtils.VariableUtilsCallbacks;
import com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.Utils.VariableUtils.VariableUtilsInputVarCallbacks;
import com.valrerix.liteengine.Activities.Editor.Editors.NodeScriptEditor.Utils.VariableUtils.VariablesUtils;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.CompostVariable.CompostVariable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;

import java.util.LinkedList;
import java.util.List;

public class JointsUtils {

    /**
     * Renders one element of a chain: null gives a click-to-add slot, a name of "_NV" gives an
     * input field, anything else a chip. The edit flag gates the popups that change the chain, and
     * lastVariableGroup selects the menu: null means the level-zero menu for function, otherwise
     * showLevelPopup2 driven by that previous element.
     */
    public static void createVariable(Boolean edit, LinearLayout layout, LayoutInflater inflater, Context context, Variable variable, Variable lastVariableGroup, Function function, boolean last, Callbacks callbacks) {
        if (variable != null) {
            if (variable.name.equals("_NV")) {
                // The long-press handler here does not check edit itself; a pick from the
                // level-zero menu is reported as a replacement of this element.
                VariablesUtils.createInputVar(edit, layout, inflater, variable, new VariableUtilsInputVarCallbacks() {
                    @Override
                    public void onClick(View v) {

                    }

                    @Override
                    public void onLongClick(View v) {
                        VariablesUtils.showLevelZeroPopup(context, layout, function, new VariableUtilsCallbacks() {
                            @Override
                            public void resultFromMenuClick(Variable result) {
                                if (callbacks != null) callbacks.onResultVariable(result);
                            }
                        });
                    }
                });
            } else {
                View b = VariablesUtils.createVar(layout, inflater, variable.name, variable.getFromFunction != null);
                if (edit) {
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The first element has no group, so its replacement comes from the
                            // level-zero menu; later elements use choices built on the preceding
                            // element. Both report onChangeLevel so the parent can drop later
                            // elements.
                            if (lastVariableGroup == null) {
                                VariablesUtils.showLevelZeroPopup(context, layout, function, new VariableUtilsCallbacks() {
                                    @Override
                                    public void resultFromMenuClick(Variable result) {
                                        if (callbacks != null) callbacks.onChangeLevel(result);
                                    }
                                });
                            } else {
                                VariablesUtils.showLevelPopup2(lastVariableGroup, context, layout, new VariableUtilsCallbacks() {
                                    @Override
                                    public void resultFromMenuClick(Variable result) {
                                        if (callbacks != null) callbacks.onChangeLevel(result);
                                    }
                                });
                            }
                        }
                    });
                }
                // A function-call variable shows its arguments between two entries bars, the first
                // created with true and the last with false.
                if (variable.getFromFunction != null) {
                    VariablesUtils.createEntriesBar(layout, inflater, true);
                    Caller caller = variable.getFromFunction.getCaller();
                    // The argument count comes from the Caller when one is resolved; otherwise
                    // from the selected script's functions, matching name plus "()" against
                    // functionName, so a script function "move" matches "move()". With no match
                    // zero arguments are drawn; with several matches the last one wins.
                    int entries = 0;
                    if (caller != null) {
                        entries = caller.entryQuantity;
                    } else {
                        if (NSEShared.selectedScript != null && NSEShared.selectedScript.functions != null) {
                            for (Function function1 : NSEShared.selectedScript.functions) {
                                if ((function1.name + "()").equals(variable.getFromFunction.functionName)) {
                                    entries = function1.getEntries().size();
                                }
                            }
                        }
                    }
                    for (int i = 0; i < entries; i++) {
                        if (i > 0) {
                            VariablesUtils.addComma(layout, inflater, false);
                        }
                        final int finalX = i;
                        // Padding the entries list with null up to index i keeps the later
                        // set(finalX, ...) in range; createComposedVariable turns each null entry
                        // into a fresh CompostVariable.
                        if (variable.getFromFunction.entries.size() <= i) {
                            variable.getFromFunction.entries.add(null);
                        }
                        // Each argument is itself a composed chain, so this recursion renders
                        // nested calls to any depth.
                        createComposedVariable(edit, layout, inflater, context, variable.getFromFunction.entries.get(i), function, new ComposedCallbacks() {
                            @Override
                            public void onResultVariable(CompostVariable composedVariable) {
                                // The argument is stored in its slot, then the whole variable is
                                // reported as this element's replacement.
                                variable.getFromFunction.entries.set(finalX, composedVariable);
                                callbacks.onResultVariable(variable);
                            }
                        });
                    }
                    VariablesUtils.createEntriesBar(layout, inflater, false);
                }
                if (edit) {
                    // Only the last element gets a plus button, because a new level extends the
                    // chain at its end; the null check skips wiring when no view comes back, and
                    // the pick arrives as onAddLevel.
                    if (last) {
                        View v = VariablesUtils.createPlusVar(layout, inflater);
                        if (v != null) {
                            v.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    VariablesUtils.showLevelPopup2(variable, context, layout, new VariableUtilsCallbacks() {
                                        @Override
                                        public void resultFromMenuClick(Variable result) {
                                            if (callbacks != null) callbacks.onAddLevel(result);
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
            }
        } else {
            // A missing variable becomes a click-to-add slot; the level-zero menu opens only when
            // edit is true, and the pick is reported as a replacement.
            VariablesUtils.createClickToAddVar(layout, inflater, new VariableUtilsInputVarCallbacks() {
                @Override
                public void onClick(View v) {
                    if (edit) {
                        VariablesUtils.showLevelZeroPopup(context, layout, function, new VariableUtilsCallbacks() {
                            @Override
                            public void resultFromMenuClick(Variable result) {
                                if (callbacks != null) callbacks.onResultVariable(result);
                            }
                        });
                    }
                }

                @Override
                public void onLongClick(View v) {

                }
            });
        }
    }

    /**
     * Renders a whole chain and keeps it in step with edits. A null variable is swapped for a new
     * empty CompostVariable that is reported at once, so the parent stores it before any user
     * edit.
     */
    public static void createComposedVariable(Boolean edit, LinearLayout layout, LayoutInflater inflater, Context context, CompostVariable variable, Function function, ComposedCallbacks callbacks) {
        final CompostVariable finalVariable;
        if (variable == null) {
            finalVariable = new CompostVariable();
            if (callbacks != null) callbacks.onResultVariable(finalVariable);
        } else
            finalVariable = variable;

        if (finalVariable.variables.size() > 0) {
            for (int i = 0; i < finalVariable.variables.size(); i++) {
                Variable lastVariableGroup = null;
                if (i > 0)
                    lastVariableGroup = finalVariable.variables.get(i - 1);
                Variable currentVar = finalVariable.variables.get(i);
                // Each function-call element's functionName is recomputed from its position: the
                // first uses its own name; after a plain variable it is that element's type
                // interpreter, a dot and the name, e.g. "Vec" and "len" give "Vec.len"; after a
                // call with a resolved Caller, the interpreter of its returnType is used. After an
                // unresolved call the name is left unchanged.
                if (currentVar != null && currentVar.getFromFunction != null) {
                    if (lastVariableGroup != null) {
                        if (lastVariableGroup.getFromFunction == null) {
                            currentVar.getFromFunction.functionName = lastVariableGroup.getTypeInterpreter() + "." + currentVar.name;
                        } else if (lastVariableGroup.getFromFunction.getCaller() != null) {
                            currentVar.getFromFunction.functionName = Variable.getTypeInterpreter(lastVariableGroup.getFromFunction.getCaller().returnType) + "." + currentVar.name;
                        }
                    } else {
                        currentVar.getFromFunction.functionName = currentVar.name;
                    }
                }
                final int finalX = i;
                // Marks the final element, the only one that gets a plus button.
                boolean last = (i == finalVariable.variables.size() - 1);
                createVariable(edit, layout, inflater, context, currentVar, lastVariableGroup, function, last, new Callbacks() {
                    @Override
                    public void onResultVariable(Variable result) {
                        finalVariable.variables.set(finalX, result);
                        if (callbacks != null) callbacks.onResultVariable(finalVariable);
                    }

                    @Override
                    public void onAddLevel(Variable result) {
                        // The appended element's type is copied to lastCalculatedReturnType, so
                        // that field follows the newest level.
                        finalVariable.variables.add(result);
                        finalVariable.lastCalculatedReturnType = result.type;
                        if (callbacks != null) callbacks.onResultVariable(finalVariable);
                    }

                    @Override
                    public void onChangeLevel(Variable var) {
                        // Changing a level replaces it and drops every later element, since those
                        // were chosen from the old one; with four elements and finalX 1, elements
                        // 0 and 1 remain. The size check ignores an index left stale by an earlier
                        // truncation.
                        if (finalVariable != null && finalVariable.variables != null && finalVariable.variables.size() > finalX) {
                            finalVariable.variables.set(finalX, var);
                            List<Variable> newVars = new LinkedList<>();
                            for (int i = 0; i < finalVariable.variables.size(); i++)
                                if (i <= finalX)
                                    newVars.add(finalVariable.variables.get(i));
                            finalVariable.variables = newVars;
                            if (callbacks != null) callbacks.onResultVariable(finalVariable);
                        }

                    }
                });
            }
        } else {
            // The placeholder branch of createVariable only ever calls onResultVariable, so that
            // handler appends the first element and the other two are not reached from it.
            createVariable(edit, layout, inflater, context, null, null, function, true, new Callbacks() {
                @Override
                public void onResultVariable(Variable result) {
                    finalVariable.variables.add(result);
                    if (callbacks != null) callbacks.onResultVariable(finalVariable);
                }

                @Override
                public void onAddLevel(Variable result) {

                }

                @Override
                public void onChangeLevel(Variable var) {
                    finalVariable.variables.clear();
                    finalVariable.variables.add(var);
                    if (callbacks != null) callbacks.onResultVariable(finalVariable);
                }
            });
        }
    }
}
