/*
 * Evaluates one binary operation on two Variables and returns a new Variable named "_NV". Unfit
 * operands are logged and give null, and nothing is thrown. The Interpreter picks the constant
 * from an operator token. isNumber, isBoolean, number, ints and same do the type tests and
 * conversions that each case in operate relies on.
 */
package com.valrerix.liteengine.Engines.Engine.NodeScript.Enum;

import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;

/**
 * The operation of an operator setter. Arithmetic takes Int and Float (Int with Int stays Int, so
 * division truncates), Vector3 and Vector2, and Add also joins text; the comparisons give a
 * Boolean; And and Or take Booleans.
 */
public enum Operator {
    Add, Sub, Mul, Div, Equal, NotEqual, Greater, Less, GreaterEqual, LessEqual, And, Or;

    /**
     * a operator b, or null (logged) when the operands don't fit.
     */
    public Variable operate(Variable a, Variable b) {
        // Null operands are logged and give null, the same result as a type mismatch.
        if (a == null || b == null) {
            Core.console.LogError("NS Error: operator " + this + " with a null variable");
            return null;
        }
        boolean numbers = isNumber(a) && isNumber(b);
        switch (this) {
            case Add:
                // Int with Int stays Int, wrapping on overflow as Java int does, while a mixed
                // pair goes to float, e.g. 2 + 1.5 gives 3.5f. If either side is a String, the two
                // Variables' string forms are joined.
                if (numbers) return ints(a, b) ? new Variable("_NV", a.int_value + b.int_value) : new Variable("_NV", number(a) + number(b));
                if (a.type == Variable.Type.String || b.type == Variable.Type.String) return new Variable("_NV", a + "" + b);
                // Vectors add only with the same vector type and with both values set.
                if (a.type == Variable.Type.Vector3 && b.type == Variable.Type.Vector3 && !a.isNull() && !b.isNull())
                    return new Variable("_NV", a.vector3_value.add(b.vector3_value));
                if (a.type == Variable.Type.Vector2 && b.type == Variable.Type.Vector2 && !a.isNull() && !b.isNull())
                    return new Variable("_NV", a.vector2_value.add(b.vector2_value));
                break;
            case Sub:
                if (numbers) return ints(a, b) ? new Variable("_NV", a.int_value - b.int_value) : new Variable("_NV", number(a) - number(b));
                if (a.type == Variable.Type.Vector3 && b.type == Variable.Type.Vector3 && !a.isNull() && !b.isNull())
                    return new Variable("_NV", a.vector3_value.remove(b.vector3_value));
                if (a.type == Variable.Type.Vector2 && b.type == Variable.Type.Vector2 && !a.isNull() && !b.isNull())
                    return new Variable("_NV", a.vector2_value.remove(b.vector2_value));
                break;
            case Mul:
                if (numbers) return ints(a, b) ? new Variable("_NV", a.int_value * b.int_value) : new Variable("_NV", number(a) * number(b));
                // A vector can be scaled by a number only with the vector on the left, so number *
                // vector falls through to the error.
                if (a.type == Variable.Type.Vector3 && !a.isNull()) {
                    if (b.type == Variable.Type.Vector3 && !b.isNull()) return new Variable("_NV", a.vector3_value.multiply(b.vector3_value));
                    if (isNumber(b)) return new Variable("_NV", a.vector3_value.multiply(number(b)));
                }
                if (a.type == Variable.Type.Vector2 && !a.isNull()) {
                    if (b.type == Variable.Type.Vector2 && !b.isNull()) return new Variable("_NV", a.vector2_value.multiply(b.vector2_value));
                    if (isNumber(b)) return new Variable("_NV", a.vector2_value.multiply(number(b)));
                }
                break;
            case Div:
                if (numbers) {
                    // Int division truncates toward zero (7 / 2 gives 3, -7 / 2 gives -3), and an
                    // Int divisor of 0 takes the error path.
                    if (ints(a, b)) {
                        if (b.int_value == 0) break;
                        return new Variable("_NV", a.int_value / b.int_value);
                    }
                    // Float division has no zero check, so IEEE rules give Infinity or NaN, e.g.
                    // 1.0 / 0 gives Infinity.
                    return new Variable("_NV", number(a) / number(b));
                }
                break;
            case Equal:
                // Equal and NotEqual accept any two types and never reach the error path.
                return new Variable("_NV", same(a, b));
            case NotEqual:
                return new Variable("_NV", !same(a, b));
            case Greater:
                // The comparisons take numbers only and compare them as floats.
                if (numbers) return new Variable("_NV", number(a) > number(b));
                break;
            case Less:
                if (numbers) return new Variable("_NV", number(a) < number(b));
                break;
            case GreaterEqual:
                if (numbers) return new Variable("_NV", number(a) >= number(b));
                break;
            case LessEqual:
                if (numbers) return new Variable("_NV", number(a) <= number(b));
                break;
            case And:
                // Both operands are already evaluated when operate runs, so And and Or need two
                // non-null Booleans and skip nothing.
                if (isBoolean(a) && isBoolean(b)) return new Variable("_NV", a.booolean_value && b.booolean_value);
                break;
            case Or:
                if (isBoolean(a) && isBoolean(b)) return new Variable("_NV", a.booolean_value || b.booolean_value);
                break;
        }
        // This is reached by the break of any case whose operand types don't fit.
        Core.console.LogError("NS Error: operator " + this + " can't take " + a.getTypeName() + " and " + b.getTypeName());
        return null;
    }

    private static boolean isNumber(Variable v) {
        return v.type == Variable.Type.Int || v.type == Variable.Type.Float;
    }

    private static boolean isBoolean(Variable v) {
        // A Boolean whose value is null does not count, so And and Or reject it.
        return v.type == Variable.Type.Boolean && v.booolean_value != null;
    }

    private static float number(Variable v) {
        return v.type == Variable.Type.Int ? v.int_value : v.float_value;
    }

    private static boolean ints(Variable a, Variable b) {
        return a.type == Variable.Type.Int && b.type == Variable.Type.Int;
    }

    private static boolean same(Variable a, Variable b) {
        // Numbers compare by float value, so Int 2 equals Float 2.0. Other pairs compare their
        // getValue results, and two null values count as equal.
        if (isNumber(a) && isNumber(b)) return number(a) == number(b);
        Object va = a.getValue();
        Object vb = b.getValue();
        return va == null ? vb == null : va.equals(vb);
    }
}
