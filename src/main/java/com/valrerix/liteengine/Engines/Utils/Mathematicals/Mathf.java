/*
 * Collects static numeric helpers for an Android engine and registers some of them as functions
 * that NodeScript can call. Trigonometry takes and returns degrees unless the method name ends in
 * Rad. Parsing picks a locale from the separator a string contains, quaternions become 16-float
 * rotation matrices, and primitive arrays become direct, native-ordered NIO buffers.
 * initInterpreteList builds the script function table into the shared static dictionary array and
 * then calls getConstructors to fill the constructors list, so both stay null until it runs and
 * are replaced on every call. Each script function reads its arguments by position from
 * CallerPL.getVariables() and returns a new Variable, or logs to Core.console and returns null.
 */
package com.valrerix.liteengine.Engines.Utils.Mathematicals;

import android.content.Context;
import android.os.Build;

import com.valrerix.liteengine.Core.Components.Application.Application;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.liteengine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.liteengine.Engines.Engine.VOS.Quaternion.Quaternion;
import com.valrerix.liteengine.Engines.Engine.VOS.Time;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector2;
import com.valrerix.liteengine.Engines.Engine.VOS.Vector.Vector3.Vector3;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BinaryOperator;

import javax.vecmath.Quat4f;

public class Mathf {
    // VARIAVEIS:

    public final static float PI = (float) Math.PI;
    /**
     * Degrees-to-radians factor: 180 times it gives PI, and 90 times it gives about 1.5708.
     */
    public final static float RADIANS = PI / 180;
    /**
     * Byte sizes of the Java primitives. The buffer converters multiply element counts by them, so
     * 3 floats take 12 bytes.
     */
    public final static int BYTES_IN_FLOAT = 4;
    public final static int BYTES_IN_SHORT = 2;
    public final static int BYTES_IN_INT = 4;

    /**
     * Scanning starts at index 1 against a running best taken from index 0. The strict
     * comparison keeps the earlier index on ties, and an empty or single-element input returns 0.
     */
    public static int whatIsMax(List<Float> inputs) {
        float value = inputs.isEmpty() ? 0 : inputs.get(0);
        int which = 0;
        for (int i = 1; i < inputs.size(); i++) {
            // A NaN element never compares greater, so it is never picked. If index 0 holds NaN,
            // every comparison fails and 0 is returned. A null element throws on unboxing.
            if (inputs.get(i) > value) {
                value = inputs.get(i);
                which = i;
            }
        }
        return which;
    }

    /**
     * Same scan as the List overload: {3, 7, 7, 2} returns 1, because the second 7 does not beat
     * the first. A null array throws at inputs.length.
     */
    public static int whatIsMax(float[] inputs) {
        float value = inputs.length > 0 ? inputs[0] : 0;
        int which = 0;
        for (int i = 1; i < inputs.length; i++) {
            if (inputs[i] > value) {
                value = inputs[i];
                which = i;
            }
        }
        return which;
    }


    /**
     * The angle is in degrees, measured from the positive x axis toward positive y. For radius 2,
     * angle 90 and origin (1, 1), cos gives nearly 0 and sin gives 1, so the point is about (1,
     * 3).
     */
    public static Vector2 PointOnCircle(float radius, float angle, Vector2 origin) {

        //Trigonometritico:
        double angleRad = (angle * Math.PI) / 180;

        float x = (float) (Math.cos(angleRad) * radius) + origin.x;
        float y = (float) (radius * Math.sin(angleRad)) + origin.y;

        return new Vector2(x, y);
    }

    //Graus:
    public static  float sin(float num) {
        return (float) Math.sin(num * Math.PI / 180);
    }
    /**
     * The radian forms pass the argument straight to Math and only narrow the result to float.
     */
    public static float sinRad(float num) {
        return (float) Math.sin(num);
    }
    /**
     * Returns degrees: asin(1) gives 90 and asin(0.5) gives about 30. Inputs outside -1 to 1 give
     * NaN.
     */
    public static float asin(float num) {
        return (float) Math.toDegrees(Math.asin(num));
    }
    public static float asinRad(float num) {
        return (float) Math.asin(num);
    }
    /**
     * Degree cosine: cos(60) is about 0.5. cos(90) is a tiny nonzero value, because PI / 2 is not
     * exact in double.
     */
    public static float cos(float num) {
        return (float) Math.cos(num * Math.PI / 180);
    }
    public static float cosRad(float num) {
        return (float) Math.cos(num);
    }
    /**
     * Returns degrees: acos(0) gives 90 and acos(-1) gives 180.
     */
    public static float acos(float num) {
        return (float) Math.toDegrees(Math.acos(num));
    }
    public static float acosRad(float num) {
        return (float) Math.acos(num);
    }
    /**
     * Degree tangent: tan(45) is about 1. tan(90) is a very large finite number rather than
     * infinity, because the radian argument falls just short of the true right angle.
     */
    public static float tan(float num) {
        return (float) Math.tan(num * Math.PI / 180);
    }
    public static float tanRad(float num) {
        return (float) Math.tan(num);
    }
    /**
     * Returns degrees between -90 and 90: atan(1) gives 45.
     */
    public static float atan(float num) {
        return (float) Math.toDegrees(Math.atan(num));
    }
    public static float atanRad(float num) {
        return (float) Math.atan(num);
    }
    //N Radians:
    public static float sqrt(float a) {
        return (float) Math.sqrt(a);
    }
    public static float pow(float a, float b) {
        return (float) Math.pow(a, b);
    }
    public static float powNegative(float a, float b) {
        float result;
        // Only strictly negative bases flip the result. -0f fails a < 0 and is treated as
        // positive.
        boolean isNegative = a < 0;

        // Raising the magnitude keeps Math.pow away from a negative base, where a fractional
        // exponent gives NaN. Math.pow(-8, 1/3f) alone would be NaN.
        result = (float) Math.pow(Math.abs(a), b);

        // The power of the base's size takes the base's sign: powNegative(-2, 2) gives -4,
        // powNegative(-2, 3) gives -8 and powNegative(-8, 1f / 3f) gives -2.
        return isNegative ? -result : result;
    }
    /**
     * Rounds by going through text. DecimalFormat in the default locale keeps at most decimals
     * fraction digits, using its default HALF_EVEN rounding, and StringToFloat reads the string
     * back. For 3.14159 and 2 the text is 3.14; decimals 0 leaves 3. Grouping is off because a
     * grouping comma, as in 1,234.5, would send StringToFloat down its comma branch.
     */
    public static float floatDecimals(float num, int decimals) {
        DecimalFormat format = new DecimalFormat();
        format.setMaximumFractionDigits(decimals);
        format.setGroupingUsed(false);
        return StringToFloat(format.format(num));
    }
    /**
     * Same rounding as floatDecimals, but grouping stays on. In a locale that groups with commas,
     * 12345.678 with 1 digit becomes 12,345.7, and StringToFloat would read that text through its
     * comma branch.
     */
    public static String floatDecimalsSTR(float num, int decimals) {
        DecimalFormat format = new DecimalFormat();
        format.setMaximumFractionDigits(decimals);
        return (format.format(num));
    }
    public static float StringToFloat(String input) {
        return StringToFloat(input, 0f);
    }
    /**
     * The locale is chosen by the separator present. Any comma selects Portuguese, where comma is
     * the decimal mark and dot groups, so 3,5 and 1.234,5 read as 3.5 and 1234.5. Otherwise a dot
     * selects US, so 3.5 reads as 3.5. With neither, Application.localeLG is used.
     * NumberFormat.parse reads the longest leading number, so 12abc gives 12. Text with no leading
     * number throws ParseException, and def is returned unchanged.
     */
    public static float StringToFloat(String str, float def) {
        try {
            if (str != null && !str.isEmpty()) {
                if (str.contains(",")) {
                    def = NumberFormat.getInstance(Locale.forLanguageTag("pt")).parse(str).floatValue();
                } else if (str.contains(".")) {
                    def = NumberFormat.getInstance(Locale.US).parse(str).floatValue();
                } else {
                    def = NumberFormat.getInstance(Application.localeLG).parse(str).floatValue();
                }
            } else {
                // Null or empty input returns 0 rather than def, unlike unparseable text.
                return 0.0f;
            }
        } catch (NumberFormatException nfe) {
            // not parsable
        } catch (ParseException e) {
            // not parsable
        }
        return def;
    }
    public static int StringToInt(String input) {
        return StringToInt(input, 0);
    }
    /**
     * Parses with the default locale's language, and intValue drops any fraction toward zero, so
     * 7.8 under a dot-decimal language gives 7. Unlike StringToFloat, both null or empty input and
     * unparseable text return def.
     */
    public static int StringToInt(String str, int def) {
        try {
            if (str != null && !str.isEmpty()) {
                def = NumberFormat.getInstance(Locale.forLanguageTag(Locale.getDefault().getLanguage())).parse(str).intValue();
            }
        } catch (NumberFormatException nfe) {
            // not parsable
        } catch (ParseException e) {
            // not parsable
        }
        return def;
    }
    /**
     * Locale.US makes the decimal separator a dot whatever the device locale, so
     * floatToString(2.5f, 3) gives 2.500, which StringToFloat reads back through its dot branch.
     * Output is rounded, not truncated: 1.006f with 2 digits gives 1.01.
     */
    public static String floatToString(float input, int digits) {
        return String.format(Locale.US, "%." + digits + "f", input);
    }
    /**
     * Each axis is reduced on its own with op, so the result can mix components from different
     * vectors. With Math::max over (1, 5, 0) and (3, 2, 0) it is (3, 5, 0). An empty list yields
     * (0, 0, 0) through orElse. Streams need API level 24 (N); below that, the error is logged and
     * the initial (1, 1, 1) is returned.
     */
    public static Vector3 getExtremeFromVec3List(List<Vector3> list, BinaryOperator<Float> op) {
        float findX = 1f;
        float findY = 1f;
        float findZ = 1f;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            findX = list.stream().map(p -> p.x).reduce(op).orElse(0f);
            findY = list.stream().map(p -> p.y).reduce(op).orElse(0f);
            findZ = list.stream().map(p -> p.z).reduce(op).orElse(0f);
        } else{
            Core.console.LogError("CAN'T CALCULATE EXTREMES, ANDROID API < N, [1,1,1] WILL BE USED.");
        }
        return new Vector3(findX,findY,findZ);
    }
    public static void convertQuaternionToMatrix4f(Quat4f quaternion, float[] matrix, boolean inversed) {
        // Works on a fresh Quat4f, and the caller's quaternion is only read, so the negation below
        // never alters it.
        Quat4f q = new Quat4f();
        q.w = quaternion.w;

        // Negating x, y and z gives the conjugate, which for a unit quaternion is the inverse
        // rotation, so inversed produces the opposite turn.
        if (inversed) {
            q.x = -quaternion.x;
            q.y = -quaternion.y;
            q.z = -quaternion.z;
        } else {
            q.x = quaternion.x;
            q.y = quaternion.y;
            q.z = quaternion.z;
        }

        // s is 2 divided by the squared length, so the result is a pure rotation even when q is
        // not unit length. An all-zero quaternion makes s infinite and fills the 3x3 part with
        // NaN.
        float s = 2f / (q.x * q.x + q.y * q.y + q.z * q.z + q.w * q.w);

        // Row i of the rotation goes to indices 4i to 4i + 2 (row-major), with zero translation
        // and 1 at index 15. For a 90 degree turn about z, q = (0, 0, 0.7071, 0.7071): s is 2,
        // index 1 is -1 and index 4 is 1, so the x axis maps to y. Code that reads the array
        // column-major gets the transpose, which is the opposite rotation. The array must hold at
        // least 16 floats.
        matrix[0] = 1 - s * q.y * q.y - s * q.z * q.z;
        matrix[1] = s * q.x * q.y - s * q.z * q.w;
        matrix[2] = s * q.x * q.z + s * q.y * q.w;
        matrix[3] = 0f;

        matrix[4] = s * q.x * q.y + s * q.z * q.w;
        matrix[5] = 1 - s * q.x * q.x - s * q.z * q.z;
        matrix[6] = s * q.y * q.z - s * q.x * q.w;
        matrix[7] = 0f;

        matrix[8] = s * q.x * q.z - s * q.y * q.w;
        matrix[9] = s * q.y * q.z + s * q.x * q.w;
        matrix[10] = 1 - s * q.x * q.x - s * q.y * q.y;
        matrix[11] = 0f;

        matrix[12] = 0f;
        matrix[13] = 0f;
        matrix[14] = 0f;
        matrix[15] = 1f;

    }
    /**
     * Same conversion as the Quat4f overload, reading the engine Quaternion's w, x, y and z
     * fields. The two bodies have to change together to keep their results equal.
     */
    public static void convertQuaternionToMatrix4f(Quaternion quaternion, float[] matrix, boolean inversed) {
        Quat4f q = new Quat4f();

        q.w = quaternion.w;

        if (inversed) {
            q.x = -quaternion.x;
            q.y = -quaternion.y;
            q.z = -quaternion.z;
        } else {
            q.x = quaternion.x;
            q.y = quaternion.y;
            q.z = quaternion.z;
        }

        float s = 2f / (q.x * q.x + q.y * q.y + q.z * q.z + q.w * q.w);

        matrix[0] = 1 - s * q.y * q.y - s * q.z * q.z;
        matrix[1] = s * q.x * q.y - s * q.z * q.w;
        matrix[2] = s * q.x * q.z + s * q.y * q.w;
        matrix[3] = 0f;

        matrix[4] = s * q.x * q.y + s * q.z * q.w;
        matrix[5] = 1 - s * q.x * q.x - s * q.z * q.z;
        matrix[6] = s * q.y * q.z - s * q.x * q.w;
        matrix[7] = 0f;

        matrix[8] = s * q.x * q.z - s * q.y * q.w;
        matrix[9] = s * q.y * q.z + s * q.x * q.w;
        matrix[10] = 1 - s * q.x * q.x - s * q.y * q.y;
        matrix[11] = 0f;

        matrix[12] = 0f;
        matrix[13] = 0f;
        matrix[14] = 0f;
        matrix[15] = 1f;

    }
    public static ArrayList<Vector3> ConvertToVector3Array(float[] array) {
        ArrayList<Vector3> vetors = new ArrayList<>();

        if (array != null) {
            // Steps by 3 so each triple becomes one Vector3: {1, 2, 3, 4, 5, 6} gives (1, 2, 3)
            // and (4, 5, 6).
            for (int i = 0; i < array.length; i = i + 3) {
                try {
                    // If the length is not a multiple of 3, the last group indexes past the end.
                    // The exception is caught and printed, so the 1 or 2 trailing floats are
                    // dropped and length 7 yields 2 vectors. A null array gives an empty list.
                    vetors.add(new Vector3(array[i], array[i + 1], array[i + 2]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return vetors;

    }
    /**
     * Null input prints a message and returns null, so callers must check the result.
     */
    public static FloatBuffer convertFloatArrayToBuffer(float[] array) {
        if (array == null) {
            System.out.println("Mathf.convertFloatArrayToBuffer: error: null array");
            return null;
        }
        // A direct buffer in native byte order, sized array.length times 4 bytes, lets native code
        // read the floats without conversion.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(array.length * BYTES_IN_FLOAT);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        // put leaves the float view's position at array.length. The resets that follow set it back
        // to 0 so a consumer reads from the first float. Calling position through Buffer binds to
        // Buffer.position(int), which exists on every Java version, instead of the covariant
        // FloatBuffer override added in Java 9.
        floatBuffer.put(array);
        ((Buffer) byteBuffer).position(0);
        ((Buffer) floatBuffer).position(0);

        return floatBuffer;
    }
    /**
     * Same layout as convertFloatArrayToBuffer, but returned as raw bytes filled one putFloat at a
     * time. There is no null check, so a null array throws. Three floats give a 12-byte buffer
     * with limit and capacity both 12 and position reset to 0.
     */
    public static ByteBuffer convertFloatArrayToByteBuffer(float[] array) {

        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(array.length * BYTES_IN_FLOAT);
        byteBuffer.order(ByteOrder.nativeOrder());
        for (float b : array) {
            byteBuffer.putFloat(b);
        }
        ((Buffer) byteBuffer).rewind();
        ((Buffer) byteBuffer).position(0);

        return byteBuffer;
    }
    /**
     * Int counterpart of convertFloatArrayToBuffer, with the same null handling, native order and
     * position reset; 5 ints take 20 bytes.
     */
    public static IntBuffer convertIntArrayToBuffer(int[] array) {
        if (array == null) {
            System.out.println("Mathf.convertIntArrayToBuffer: error: null array");
            return null;
        }
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(array.length * BYTES_IN_INT);
        byteBuffer.order(ByteOrder.nativeOrder());
        IntBuffer intBuffer = byteBuffer.asIntBuffer();
        intBuffer.put(array);
        ((Buffer) byteBuffer).position(0);
        ((Buffer) intBuffer).position(0);

        return intBuffer;
    }
    /**
     * Int counterpart of convertFloatArrayToByteBuffer. A null array throws here as well.
     */
    public static ByteBuffer convertIntArrayToByteBuffer(int[] array) {

        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(array.length * BYTES_IN_INT);
        byteBuffer.order(ByteOrder.nativeOrder());
        for (int b : array) {
            byteBuffer.putInt(b);
        }
        ((Buffer) byteBuffer).rewind();
        ((Buffer) byteBuffer).position(0);

        return byteBuffer;
    }
    /**
     * Short counterpart at 2 bytes per element, so 6 indices take 12 bytes. Null input returns
     * null without logging.
     */
    public static ShortBuffer convertShortArrayToBuffer(short[] array) {
        if (array == null) {
            return null;
        }

        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(array.length * BYTES_IN_SHORT);
        byteBuffer.order(ByteOrder.nativeOrder());
        ShortBuffer shortBuffer = byteBuffer.asShortBuffer();
        shortBuffer.put(array);
        ((Buffer) byteBuffer).position(0);
        ((Buffer) shortBuffer).position(0);
        return shortBuffer;
    }
    /**
     * The cast keeps only the low 16 bits: 70000 becomes 4464 and 40000 becomes -25536. Values
     * survive only if they fit in -32768 to 32767.
     */
    public static short[] intArrayToShortArray(int[] list) {
        short[] shorts = new short[list.length];

        for (int i = 0; i < list.length; i++) shorts[i] = (short) list[i];

        return shorts;
    }
    /**
     * The cast truncates toward zero and saturates: -2.7 becomes -2, NaN becomes 0, and 3e10
     * becomes Integer.MAX_VALUE.
     */
    public static int[] floatArrayToIntArray(float[] list) {
        int[] shorts = new int[list.length];

        for (int i = 0; i < list.length; i++) shorts[i] = (int) list[i];

        return shorts;
    }
    /**
     * Angles are in degrees. The result has length 1, since cos squared of vertical times (sin
     * squared plus cos squared of horizontal), plus sin squared of vertical, equals 1. Horizontal
     * 0 and vertical 0 give (0, 0, 1); horizontal 90 gives (1, 0, 0); vertical 90 gives (0, 1, 0).
     */
    public static Vector3 RotationToVector(float horizontalAngle, float verticalAngle) {
        Vector3 direction = new Vector3(0, 0, 0);

        float cosVertical = Mathf.cos(verticalAngle);

        direction.x = cosVertical * Mathf.sin(horizontalAngle);
        direction.y = Mathf.sin(verticalAngle);
        direction.z = cosVertical * Mathf.cos(horizontalAngle);

        return direction;

    }
    /**
     * Returns double, unlike the float helpers around it.
     */
    public static double toRadians(float degrees) {
        return Math.toRadians(degrees);
    }
    public static float blend(float num1, float num2, float over) {
        // With clamp's parameter order, the literal 0 lands in input and over lands in min. The
        // result is still over limited to 0 to 1: over -0.3 keeps input 0, 2 is cut to 1, and 0.5
        // passes as 0.5.
        over = clamp(0f, over, 1f);

        // Linear mix: blend(10, 20, 0.25) is 10 times 0.75 plus 20 times 0.25, which is 12.5.
        return (num1 * (1 - over)) + (num2 * over);
    }
    /**
     * Dot product of the two vectors. It is positive when they point within 90 degrees of each
     * other and 0 when they are perpendicular; (0, 1, 0) with (0, -1, 0) gives -1.
     */
    public static float isMoreNothThanSouthVectors(Vector3 one, Vector3 two) {

        return one.x * two.x + one.y * two.y + one.z * two.z;
    }
    /**
     * Scales by the display density and rounds to nearest: 10 dp at density 2.625 is 26.25, giving
     * 26. A null context, or any exception while reading the metrics, returns 0.
     */
    public static int dpToPx(int dp, Context context) {
        if (context != null) {
            try {
                return (int) Math.round(dp * context.getResources().getDisplayMetrics().density);
            } catch (Exception e) {
                return 0;
            }
        } else {
            System.out.println("CalcUtils error: DPtoPX: Null Context");
            return 0;
        }
    }
    public static float abs(float value) {
        return Math.abs(value);
    }
    public static float DoubleToFloat(double value) {
        return (float) value;

    }
    public static float round(float value) {
        // Rounds halves away from zero. Math.round alone sends -2.5 to -2, so negatives are
        // rounded on their magnitude and then negated, giving -3; 2.5 gives 3.
        if (value >= 0) {
            return Math.round(value);
        }
        return ((float) Math.round(Math.abs(value))) * -1;
    }
    public static float ceil(float value) {
        return (float) Math.ceil(value);
    }
    /**
     * Same value as the PI field, exposed as a method.
     */
    public static float PI() {
        return (float) Math.PI;
    }

    /**
     * A value not above min, or NaN, takes min; then anything above max takes max. clamp(5, 0, 3)
     * is 3 and clamp(-1, 0, 3) is 0. If min exceeds max, max wins.
     */
    public static float clamp(float input, float min, float max) {
        if (!(min < input)) {
            input = min;
        }
        return input > max ? max : input;
    }
    /**
     * Lower bound only. NaN input returns min.
     */
    public static float clampMin(float input, float min) {
        return min < input ? input : min;
    }
    /**
     * percentage is out of 100: getPercentage(25, 80) is 20.
     */
    public static float getPercentage(float percentage, float value) {
        return value * (percentage / 100.00f);
    }
    public static float getPercentageMax100(float percentage, float value) {
        float result = value * (percentage / 100.00f);

        // The cap is 1, not 100: 50 percent of 10 is 5 and returns 1, while 50 percent of 1 is 0.5
        // and passes through.
        return result > 1 ? 1 : result;
    }


    ///////////////////////////////////////////////////////////////

    public static List<CD> constructors;
    /**
     * Script function table built by initInterpreteList in registration order. It is null until
     * that runs and is replaced by a fresh array on each call; constructors is filled the same way
     * by getConstructors.
     */
    public static CD[] dictionary;

    public static void initInterpreteList() {
        // Entries are gathered in a list, copied into dictionary at the end, and then
        // getConstructors runs, so one call sets up both tables. The number passed with each
        // Caller equals how many argument positions its body reads, from 0 for random() to 5 for
        // rangeConverter().
        List<CD> lista = new ArrayList<>();

        lista.add(new CD(new Caller("negative()", new CallerInterface() {
            @Override
            public Variable call(CallerPL parameters) {
                if (parameters.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: Negative() was called with the 1 variable null");
                    return null;
                }
                // Float and Int are negated and Boolean is inverted. Any other type logs and
                // returns null.
                if (parameters.getVariables().get(0).type == Variable.Type.Float) {
                    return new Variable("_NV", -parameters.getVariables().get(0).float_value);
                } else if (parameters.getVariables().get(0).type == Variable.Type.Int) {
                    // Int negation wraps at the extreme: -Integer.MIN_VALUE is still
                    // Integer.MIN_VALUE.
                    return new Variable("_NV", -parameters.getVariables().get(0).int_value);
                }else if (parameters.getVariables().get(0).type == Variable.Type.Boolean) {
                    if(parameters.getVariables().get(0).booolean_value ==null)
                        parameters.getVariables().get(0).booolean_value = false;

                    // A null boolean_value is first written back as false on the argument itself,
                    // so the call returns true and also changes the caller's variable.
                    return new Variable("_NV", !parameters.getVariables().get(0).booolean_value);
                }
                Core.console.LogError("NS Error: Negative() needs a Float/Int/Boolean variable");
                return null;
            }
        }, 1, Variable.Type.Float)));
        lista.add(new CD(new Caller("bySecond()", new CallerInterface() {

            @Override
            public Variable call(CallerPL parameters) {
                if (parameters.getVariables().get(0)==null){
                    // Scales a per-second amount to this frame by Time.deltaTime: 5 with a
                    // deltaTime of 0.016 gives 0.08. A null argument, or one that is neither Float
                    // nor Int, yields deltaTime itself, as if the amount were 1.
                    return new Variable("_NV",Time.deltaTime);
                }else if (parameters.getVariables().get(0).type == Variable.Type.Float) {
                    return new Variable("_NV", parameters.getVariables().get(0).float_value * Time.deltaTime);
                } else if (parameters.getVariables().get(0).type == Variable.Type.Int) {
                    return new Variable("_NV", parameters.getVariables().get(0).int_value * Time.deltaTime);
                }
                return new Variable("_NV",Time.deltaTime);
            }
        }, 1, Variable.Type.Float)));
        lista.add(new CD(new Caller("sum()", new CallerInterface() {

            @Override
            public Variable call(CallerPL parameters) {
                if (parameters.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: Sum() was called with the 1 variable null");
                    return null;
                }
                if (parameters.getVariables().get(1) == null) {
                    Core.console.LogError("NS Error: Sum() was called with the 2 variable null");
                    return null;
                }

                // Any Float operand makes the result float (2 plus 0.5 gives 2.5); only Int with
                // Int produces an int Variable. Both arguments must be non-null, and a non-numeric
                // type on either side logs and returns null.
                if (parameters.getVariables().get(0).type == Variable.Type.Float) {
                    if (parameters.getVariables().get(1).type == Variable.Type.Float) {
                        return new Variable("_NV", parameters.getVariables().get(0).float_value + parameters.getVariables().get(1).float_value);
                    } else if (parameters.getVariables().get(1).type == Variable.Type.Int) {
                        return new Variable("_NV", parameters.getVariables().get(0).float_value + parameters.getVariables().get(1).int_value);
                    }
                    Core.console.LogError("NS Error: Sum() needs a float/int variable");
                    return null;

                } else if (parameters.getVariables().get(0).type == Variable.Type.Int) {
                    if (parameters.getVariables().get(1).type == Variable.Type.Float) {
                        return new Variable("_NV", parameters.getVariables().get(0).int_value + parameters.getVariables().get(1).float_value);
                    } else if (parameters.getVariables().get(1).type == Variable.Type.Int) {
                        // int addition wraps on overflow: Integer.MAX_VALUE plus 1 gives
                        // Integer.MIN_VALUE.
                        return new Variable("_NV", parameters.getVariables().get(0).int_value + parameters.getVariables().get(1).int_value);
                    }
                    Core.console.LogError("NS Error: Sum() needs a float/int variable");
                    return null;
                }
                Core.console.LogError("NS Error: Sum() needs a float/int variable");
                return null;

            }
        }, 2, Variable.Type.Float)));
        lista.add(new CD(new Caller("sub()", new CallerInterface() {

            @Override
            public Variable call(CallerPL parameters) {
                if (parameters.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: Sub() was called with the 1 variable null");
                    return null;
                }
                if (parameters.getVariables().get(1) == null) {
                    Core.console.LogError("NS Error: Sub() was called with the 2 variable null");
                    return null;
                }

                // Same type rules as sum(): 2 minus 0.5 gives 1.5 as a float, and Int minus Int
                // stays int and wraps on overflow.
                if (parameters.getVariables().get(0).type == Variable.Type.Float) {
                    if (parameters.getVariables().get(1).type == Variable.Type.Float) {
                        return new Variable("_NV", parameters.getVariables().get(0).float_value - parameters.getVariables().get(1).float_value);
                    } else if (parameters.getVariables().get(1).type == Variable.Type.Int) {
                        return new Variable("_NV", parameters.getVariables().get(0).float_value - parameters.getVariables().get(1).int_value);
                    }
                    Core.console.LogError("NS Error: Sub() needs a float/int variable");
                    return null;

                } else if (parameters.getVariables().get(0).type == Variable.Type.Int) {
                    if (parameters.getVariables().get(1).type == Variable.Type.Float) {
                        return new Variable("_NV", parameters.getVariables().get(0).int_value - parameters.getVariables().get(1).float_value);
                    } else if (parameters.getVariables().get(1).type == Variable.Type.Int) {
                        return new Variable("_NV", parameters.getVariables().get(0).int_value - parameters.getVariables().get(1).int_value);
                    }
                    Core.console.LogError("NS Error: Sub() needs a float/int variable");
                    return null;
                }
                Core.console.LogError("NS Error: Sub() needs a float/int variable");
                return null;

            }
        }, 2, Variable.Type.Float)));
        lista.add(new CD(new Caller("mul()", new CallerInterface() {

            @Override
            public Variable call(CallerPL parameters) {
                if (parameters.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: Mul() was called with the 1 variable null");
                    return null;
                }
                if (parameters.getVariables().get(1) == null) {
                    Core.console.LogError("NS Error: Mul() was called with the 2 variable null");
                    return null;
                }

                // Same type rules as sum(). Int times Int wraps, so 65536 times 65536 gives 0.
                if (parameters.getVariables().get(0).type == Variable.Type.Float) {
                    if (parameters.getVariables().get(1).type == Variable.Type.Float) {
                        return new Variable("_NV", parameters.getVariables().get(0).float_value * parameters.getVariables().get(1).float_value);
                    } else if (parameters.getVariables().get(1).type == Variable.Type.Int) {
                        return new Variable("_NV", parameters.getVariables().get(0).float_value * parameters.getVariables().get(1).int_value);
                    }
                    Core.console.LogError("NS Error: Mul() needs a float/int variable");
                    return null;

                } else if (parameters.getVariables().get(0).type == Variable.Type.Int) {
                    if (parameters.getVariables().get(1).type == Variable.Type.Float) {
                        return new Variable("_NV", parameters.getVariables().get(0).int_value * parameters.getVariables().get(1).float_value);
                    } else if (parameters.getVariables().get(1).type == Variable.Type.Int) {
                        return new Variable("_NV", parameters.getVariables().get(0).int_value * parameters.getVariables().get(1).int_value);
                    }
                    Core.console.LogError("NS Error: Mul() needs a float/int variable");
                    return null;
                }
                Core.console.LogError("NS Error: Mul() needs a float/int variable");
                return null;

            }
        }, 2, Variable.Type.Float)));
        lista.add(new CD(new Caller("div()", new CallerInterface() {

            @Override
            public Variable call(CallerPL parameters) {
                if (parameters.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: Div() was called with the 1 variable null");
                    return null;
                }
                if (parameters.getVariables().get(1) == null) {
                    Core.console.LogError("NS Error: Div() was called with the 2 variable null");
                    return null;
                }

                // Same type rules as sum(). Dividing by a float 0 gives Infinity or NaN instead of
                // failing.
                if (parameters.getVariables().get(0).type == Variable.Type.Float) {
                    if (parameters.getVariables().get(1).type == Variable.Type.Float) {
                        return new Variable("_NV", parameters.getVariables().get(0).float_value / parameters.getVariables().get(1).float_value);
                    } else if (parameters.getVariables().get(1).type == Variable.Type.Int) {
                        return new Variable("_NV", parameters.getVariables().get(0).float_value / parameters.getVariables().get(1).int_value);
                    }
                    Core.console.LogError("NS Error: Div() needs a float/int variable");
                    return null;

                } else if (parameters.getVariables().get(0).type == Variable.Type.Int) {
                    if (parameters.getVariables().get(1).type == Variable.Type.Float) {
                        return new Variable("_NV", parameters.getVariables().get(0).int_value / parameters.getVariables().get(1).float_value);
                    } else if (parameters.getVariables().get(1).type == Variable.Type.Int) {
                        // Int by Int is integer division, truncated toward zero: 7 over 2 gives 3,
                        // whereas 7 over 2.0 gives 3.5. An Int divisor of 0 throws
                        // ArithmeticException, which nothing here catches.
                        return new Variable("_NV", parameters.getVariables().get(0).int_value / parameters.getVariables().get(1).int_value);
                    }
                    Core.console.LogError("NS Error: Div() needs a float/int variable");
                    return null;
                }
                Core.console.LogError("NS Error: Div() needs a float/int variable");
                return null;

            }
        }, 2, Variable.Type.Float)));
        lista.add(new CD(new Caller("sin()", new CallerInterface() {

            @Override
            public Variable call(CallerPL parameters) {
                if (parameters.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: sin() was called with the 1 variable null");
                    return null;
                }

                // The argument is taken as degrees through Mathf.sin. An Int is widened to float
                // first, so sin(90) gives 1.
                if (parameters.getVariables().get(0).type == Variable.Type.Float) {
                    return new Variable("_NV", Mathf.sin(parameters.getVariables().get(0).float_value));

                } else if (parameters.getVariables().get(0).type == Variable.Type.Int) {
                    return new Variable("_NV", Mathf.sin(parameters.getVariables().get(0).int_value));

                }
                Core.console.LogError("NS Error: sin() needs a float/int variable");
                return null;

            }
        }, 1, Variable.Type.Float)));
        lista.add(new CD(new Caller("cos()", new CallerInterface() {

            @Override
            public Variable call(CallerPL parameters) {
                if (parameters.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: cos() was called with the 1 variable null");
                    return null;
                }

                // Degrees as well: cos(180) gives -1.
                if (parameters.getVariables().get(0).type == Variable.Type.Float) {
                    return new Variable("_NV", Mathf.cos(parameters.getVariables().get(0).float_value));

                } else if (parameters.getVariables().get(0).type == Variable.Type.Int) {
                    return new Variable("_NV", Mathf.cos(parameters.getVariables().get(0).int_value));

                }
                Core.console.LogError("NS Error: cos() needs a float/int variable");
                return null;
            }
        }, 1, Variable.Type.Float)));
        lista.add(new CD(new Caller("sqrt()", new CallerInterface() {

            @Override
            public Variable call(CallerPL parameters) {
                if (parameters.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: Sqrt() was called with the 1 variable null");
                    return null;
                }

                // The result is a float Variable even for an Int. Negative input gives NaN rather
                // than an error.
                if (parameters.getVariables().get(0).type == Variable.Type.Float) {
                    return new Variable("_NV", (float) Math.sqrt(parameters.getVariables().get(0).float_value));

                } else if (parameters.getVariables().get(0).type == Variable.Type.Int) {
                    return new Variable("_NV", (float) Math.sqrt(parameters.getVariables().get(0).int_value));

                }

                Core.console.LogError("NS Error: Sqrt() needs a float/int variable");
                return null;
            }
        }, 1, Variable.Type.Float)));
        lista.add(new CD(new Caller("pow()", new CallerInterface() {

            @Override
            public Variable call(CallerPL parameters) {
                if (parameters.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: Pow() was called with the 1 variable null");
                    return null;
                }

                if (parameters.getVariables().get(1) == null) {
                    Core.console.LogError("NS Error: Pow() was called with the 2 variable null");
                    return null;
                }

                // Any mix of Float and Int is accepted, and the result is float: pow(2, 10) gives
                // 1024.0. Unlike powNegative, a negative base with a fractional exponent gives
                // NaN.
                if (parameters.getVariables().get(0).type == Variable.Type.Float) {
                    if (parameters.getVariables().get(1).type == Variable.Type.Float) {
                        return new Variable("_NV", (float) Math.pow(parameters.getVariables().get(0).float_value, parameters.getVariables().get(1).float_value));

                    } else if (parameters.getVariables().get(1).type == Variable.Type.Int) {
                        return new Variable("_NV", (float) Math.pow(parameters.getVariables().get(0).float_value, parameters.getVariables().get(1).int_value));
                    }
                    Core.console.LogError("NS Error: Pow() needs a float/int variable");
                    return null;

                } else if (parameters.getVariables().get(0).type == Variable.Type.Int) {
                    if (parameters.getVariables().get(1).type == Variable.Type.Float) {
                        return new Variable("_NV", (float) Math.pow(parameters.getVariables().get(0).int_value, parameters.getVariables().get(1).float_value));

                    } else if (parameters.getVariables().get(1).type == Variable.Type.Int) {
                        return new Variable("_NV", (float) Math.pow(parameters.getVariables().get(0).int_value, parameters.getVariables().get(1).int_value));
                    }
                    Core.console.LogError("NS Error: Pow() needs a float/int variable");
                    return null;
                }

                Core.console.LogError("NS Error: Pow() needs a float/int variable");
                return null;
            }
        }, 2, Variable.Type.Float)));
        lista.add(new CD(new Caller("abs()", new CallerInterface() {

            @Override
            public Variable call(CallerPL parameters) {
                if (parameters.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: abs() needs a Float/Int variable");
                    return null;
                }

                // The result keeps the argument's type. For Int, Math.abs(Integer.MIN_VALUE) stays
                // negative.
                if (parameters.getVariables().get(0).type == Variable.Type.Float) {
                    return new Variable("_NV", Math.abs(parameters.getVariables().get(0).float_value));

                } else if (parameters.getVariables().get(0).type == Variable.Type.Int) {
                    return new Variable("_NV", Math.abs(parameters.getVariables().get(0).int_value));

                }
                Core.console.LogError("NS Error: abs() needs a Float/Int variable");
                return null;
            }
        }, 1, Variable.Type.Float)));
        lista.add(new CD(new Caller("ceil()", new CallerInterface() {

            @Override
            public Variable call(CallerPL parameters) {
                if (parameters.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: abs() needs a Float/Int variable");
                    return null;
                }

                // The result is float for either type: ceil(1.2) gives 2 and ceil(-1.2) gives -1.
                // An Int comes back unchanged, but as a float.
                if (parameters.getVariables().get(0).type == Variable.Type.Float) {
                    return new Variable("_NV", (float) Math.ceil(parameters.getVariables().get(0).float_value));

                } else if (parameters.getVariables().get(0).type == Variable.Type.Int) {
                    return new Variable("_NV", (float) Math.ceil(parameters.getVariables().get(0).int_value));

                }
                Core.console.LogError("NS Error: ceil() needs a Float/Int variable");
                return null;
            }
        }, 1, Variable.Type.Float)));
        lista.add(new CD(new Caller("floor()", new CallerInterface() {

            @Override
            public Variable call(CallerPL parameters) {
                if (parameters.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: abs() needs a Float/Int variable");
                    return null;
                }

                // Rounds toward negative infinity: floor(-1.5) gives -2 and floor(1.5) gives 1.
                // The result is float for either type.
                if (parameters.getVariables().get(0).type == Variable.Type.Float) {
                    return new Variable("_NV", (float) Math.floor(parameters.getVariables().get(0).float_value));

                } else if (parameters.getVariables().get(0).type == Variable.Type.Int) {
                    return new Variable("_NV", (float) Math.floor(parameters.getVariables().get(0).int_value));

                }
                Core.console.LogError("NS Error: floor() needs a Float/Int variable");
                return null;
            }
        }, 1, Variable.Type.Float)));
        lista.add(new CD(new Caller("round()", new CallerInterface() {

            @Override
            public Variable call(CallerPL parameters) {
                if (parameters.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: abs() needs a Float/Int variable");
                    return null;
                }

                // Uses Mathf.round, so halves go away from zero (-2.5 gives -3). An Int is widened
                // to float first, so values beyond 16777216 may come back altered by that
                // conversion.
                if (parameters.getVariables().get(0).type == Variable.Type.Float) {
                    return new Variable("_NV", Mathf.round(parameters.getVariables().get(0).float_value));//TESTAR

                } else if (parameters.getVariables().get(0).type == Variable.Type.Int) {
                    return new Variable("_NV", Mathf.round(parameters.getVariables().get(0).int_value));//TESTAR

                }
                Core.console.LogError("NS Error: round() needs a Float/Int variable");
                return null;
            }
        }, 1, Variable.Type.Float)));

        lista.add(new CD(new Caller("clamp()", new CallerInterface() {

            @Override
            public Variable call(CallerPL parameters) {
                // Argument order is (min, value, max). The value at position 1 is required; either
                // limit may be null to leave that side open.
                if (parameters.getVariables().get(1) == null) {
                    Core.console.LogError("NS Error: Clamp() was called with the 2 variable null");
                    return null;
                }

                float min_limit = 0, max_limit = 0;
                boolean ehMin_limit = false, ehMax_limit = false;

                // A limit that is present must be Float or Int. Any other type logs and returns
                // null rather than being ignored.
                if (parameters.getVariables().get(0) != null) {
                    ehMin_limit = true;

                    if (parameters.getVariables().get(0).type == Variable.Type.Float) {
                        min_limit = parameters.getVariables().get(0).float_value;
                    } else if (parameters.getVariables().get(0).type == Variable.Type.Int) {
                        min_limit = parameters.getVariables().get(0).int_value;
                    } else {
                        Core.console.LogError("NS Error: Clamp() needs a float/int 1 variable");
                        return null;
                    }
                }

                if (parameters.getVariables().get(2) != null) {
                    ehMax_limit = true;

                    if (parameters.getVariables().get(2).type == Variable.Type.Float) {
                        max_limit = parameters.getVariables().get(2).float_value;
                    } else if (parameters.getVariables().get(2).type == Variable.Type.Int) {
                        max_limit = parameters.getVariables().get(2).int_value;
                    } else {
                        Core.console.LogError("NS Error: Clamp() needs a float/int 3 variable");
                        return null;
                    }
                }

                if (parameters.getVariables().get(1) != null) {
                    float target = 0;

                    if (parameters.getVariables().get(1).type == Variable.Type.Float) {
                        target = parameters.getVariables().get(1).float_value;
                    } else if (parameters.getVariables().get(1).type == Variable.Type.Int) {
                        target = parameters.getVariables().get(1).int_value;
                    } else {
                        Core.console.LogError("NS Error: Clamp() needs a float/int 2 variable");
                        return null;
                    }

                    // The minimum is applied before the maximum, so when min exceeds max the
                    // maximum wins: clamp(5, 1, 3) raises 1 to 5, then lowers it to 3. With a null
                    // minimum, clamp(null, 15, 10) gives 10.
                    if (ehMin_limit && target < min_limit) {
                        target = min_limit;
                    }

                    if (ehMax_limit && target > max_limit) {
                        target = max_limit;
                    }

                    return new Variable("", target);
                } else {
                    return new Variable("", 0f);
                }
            }
        }, 3, Variable.Type.Float)));//TESTAR =============================================================================

        lista.add(new CD(new Caller("lerp()", new CallerInterface() {

            @Override
            public Variable call(CallerPL parameters) {
                if (parameters.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: Lerp() was called with the 1 variable null");
                    return null;
                }

                if (parameters.getVariables().get(1) == null) {
                    Core.console.LogError("NS Error: Lerp() was called with the 2 variable null");
                    return null;
                }

                if (parameters.getVariables().get(2) == null) {
                    Core.console.LogError("NS Error: Lerp() was called with the 3 variable null");
                    return null;
                }

                float min, max, going;

                // Order is (start, target, step), and all three must be non-null Float or Int. The
                // step is a fixed distance, not a fraction: lerp(0, 10, 3) gives 3, not 30 percent
                // of the way.
                if (parameters.getVariables().get(0).type == Variable.Type.Float) {
                    min = parameters.getVariables().get(0).float_value;
                } else if (parameters.getVariables().get(0).type == Variable.Type.Int) {
                    min = parameters.getVariables().get(0).int_value;
                } else {
                    Core.console.LogError("NS Error: Lerp() needs a float/int 1 variable");
                    return null;
                }

                if (parameters.getVariables().get(1).type == Variable.Type.Float) {
                    max = parameters.getVariables().get(1).float_value;
                } else if (parameters.getVariables().get(1).type == Variable.Type.Int) {
                    max = parameters.getVariables().get(1).int_value;
                } else {
                    Core.console.LogError("NS Error: Lerp() needs a float/int 2 variable");
                    return null;
                }

                if (parameters.getVariables().get(2).type == Variable.Type.Float) {
                    going = parameters.getVariables().get(2).float_value;
                } else if (parameters.getVariables().get(2).type == Variable.Type.Int) {
                    going = parameters.getVariables().get(2).int_value;
                } else {
                    Core.console.LogError("NS Error: Lerp() needs a float/int 3 variable");
                    return null;
                }

                return new Variable("", Mathf.lerp(min, max, going));
            }
        }, 3, Variable.Type.Float)));//TESTAR =============================================================================
        lista.add(new CD(new Caller("lerpBySecond()", new CallerInterface() {

            @Override
            public Variable call(CallerPL parameters) {
                if (parameters.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: LerpBySecond() was called with the 1 variable null");
                    return null;
                }

                if (parameters.getVariables().get(1) == null) {
                    Core.console.LogError("NS Error: LerpBySecond() was called with the 2 variable null");
                    return null;
                }

                if (parameters.getVariables().get(2) == null) {
                    Core.console.LogError("NS Error: LerpBySecond() was called with the 3 variable null");
                    return null;
                }

                float min, max, going;

                if (parameters.getVariables().get(0).type == Variable.Type.Float) {
                    min = parameters.getVariables().get(0).float_value;
                } else if (parameters.getVariables().get(0).type == Variable.Type.Int) {
                    min = parameters.getVariables().get(0).int_value;
                } else {
                    Core.console.LogError("NS Error: LerpBySecond() needs a float/int 1 variable");
                    return null;
                }

                if (parameters.getVariables().get(1).type == Variable.Type.Float) {
                    max = parameters.getVariables().get(1).float_value;
                } else if (parameters.getVariables().get(1).type == Variable.Type.Int) {
                    max = parameters.getVariables().get(1).int_value;
                } else {
                    Core.console.LogError("NS Error: LerpBySecond() needs a float/int 2 variable");
                    return null;
                }

                if (parameters.getVariables().get(2).type == Variable.Type.Float) {
                    going = parameters.getVariables().get(2).float_value;
                } else if (parameters.getVariables().get(2).type == Variable.Type.Int) {
                    going = parameters.getVariables().get(2).int_value;
                } else {
                    Core.console.LogError("NS Error: LerpBySecond() needs a float/int 3 variable");
                    return null;
                }

                // The step is scaled by Time.deltaTime, making it a distance per second. Step 10
                // with deltaTime 0.02 moves at most 0.2 per call and still stops at the target.
                return new Variable("", Mathf.lerp(min, max, going * Time.deltaTime));
            }
        }, 3, Variable.Type.Float)));//TESTAR =============================================================================
        lista.add(new CD(new Caller("random()", new CallerInterface() {

            @Override
            public Variable call(CallerPL parameters) {
                // Reads no arguments; it only returns a Variable of type Random with an empty
                // name.
                return new Variable("", Variable.Type.Random);
            }
        }, 0, Variable.Type.Random)));
        lista.add(new CD(new Caller("rangeConverter()", new CallerInterface() {
            @Override
            public Variable call(CallerPL parameters) {
                // Order is (value, inputMin, inputMax, outMin, outMax), and only the value is
                // required. Each later argument that is null, or neither Float nor Int, keeps its
                // default without logging, so both ranges default to 0 to 1.
                if (parameters.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: Clamp() was called with the 0 variable null");
                    return null;
                }

                float value = 0;
                float inputMin = 0;
                float inputMax = 1f;
                float outMin = 0;
                float outMax = 1f;

                if (parameters.getVariables().get(0) != null) {
                    if (parameters.getVariables().get(0).type == Variable.Type.Float) {
                        value = parameters.getVariables().get(0).float_value;
                    } else if (parameters.getVariables().get(0).type == Variable.Type.Int) {
                        value = parameters.getVariables().get(0).int_value;
                    }
                }
                if (parameters.getVariables().get(1) != null) {
                    if (parameters.getVariables().get(1).type == Variable.Type.Float) {
                        inputMin = parameters.getVariables().get(1).float_value;
                    } else if (parameters.getVariables().get(1).type == Variable.Type.Int) {
                        inputMin = parameters.getVariables().get(1).int_value;
                    }
                }
                if (parameters.getVariables().get(2) != null) {
                    if (parameters.getVariables().get(2).type == Variable.Type.Float) {
                        inputMax = parameters.getVariables().get(2).float_value;
                    } else if (parameters.getVariables().get(2).type == Variable.Type.Int) {
                        inputMax = parameters.getVariables().get(2).int_value;
                    }
                }
                if (parameters.getVariables().get(3) != null) {
                    if (parameters.getVariables().get(3).type == Variable.Type.Float) {
                        outMin = parameters.getVariables().get(3).float_value;
                    } else if (parameters.getVariables().get(3).type == Variable.Type.Int) {
                        outMin = parameters.getVariables().get(3).int_value;
                    }
                }
                if (parameters.getVariables().get(4) != null) {
                    if (parameters.getVariables().get(4).type == Variable.Type.Float) {
                        outMax = parameters.getVariables().get(4).float_value;
                    } else if (parameters.getVariables().get(4).type == Variable.Type.Int) {
                        outMax = parameters.getVariables().get(4).int_value;
                    }
                }
                // rangeConverter(5, 0, 10, 0, 100) gives 50. With only the value set, the 0-to-1
                // defaults return it unchanged.
                return new Variable("", rangeConverter(value, inputMin, inputMax, outMin, outMax));
            }
        }, 5, Variable.Type.Float)));//TESTAR =============================================================================

        // toArray fills the presized array and returns it, so dictionary keeps the list's
        // registration order.
        dictionary = new CD[lista.size()];
        dictionary = lista.toArray(dictionary);


        // Runs last, so constructors is rebuilt whenever the function table is.
        getConstructors();
    }
    public static void getConstructors() {
        constructors =  new ArrayList<>();

        constructors.add(new CD(new Caller("Math()", new CallerInterface() {
            @Override
            public Variable call(CallerPL parameters) {
                // Math() yields a Math-typed Variable only when its parent variable has type New.
                // Called any other way, or without a parent, it returns null.
                if(parameters.getParent()!=null){
                    if(parameters.getParent().type == Variable.Type.New)
                        return new Variable("", Variable.Type.Math);
                }
                return null;
            }
        }, 0, Variable.Type.Math)));
    }

    /**
     * Ties return num0. A NaN in num0 fails the comparison and returns num1; a NaN in num1 is
     * returned as is.
     */
    public static float maxFromTwo(float num0, float num1) {

        return num0 >= num1 ? num0 : num1;
    }
    /**
     * Maps linearly from one range to another: 5 in 0 to 10 onto 0 to 100 gives 50. Values outside
     * the source range extrapolate, so 15 gives 150. Equal sourceFrom and sourceTo divide by zero,
     * giving Infinity or NaN.
     */
    public static float rangeConverter(float fromSource, float sourceFrom, float sourceTo, float targetFrom, float targetTo) {
        return (float) (fromSource - sourceFrom) / (sourceTo - sourceFrom) * (targetTo - targetFrom) + targetFrom;
    }
    public static int matchAspectRatio(int resolution, int fromHeight,int toHeight) {
        // Scales resolution by toHeight over fromHeight and truncates: 1920 with 1080 and 720
        // gives 1.7778 times 720, which is 1280. A fromHeight of 0 makes the ratio infinite, which
        // casts to Integer.MAX_VALUE for a positive resolution.
        float transformer = (float)resolution/fromHeight;
        return (int)(transformer*toHeight);
    }
    public static float matchAspectRatio(float res, float fromReference, float toReference)
    {
        // Float form of the same scaling, with no truncation: 1920 from 1080 to 720 gives 1280.0.
        return (res / fromReference) * toReference;
    }
    public static boolean isOnRange(float min, float value, float max){
        // Both ends are inclusive, and any NaN argument returns false.
        return min <= value && value <= max;
    }
    // Moves inicio toward destino by |velocidade| without passing it.
    public static  float lerp(float inicio, float destino, float velocidade) {

        // If one step of |velocidade| would pass destino, destino is returned at once: lerp(9, 10,
        // 3) gives 10.
        if(inicio > destino){
            if(inicio - (velocidade>0?velocidade:-velocidade)<destino)
                return destino;
        }else if(inicio < destino){
            if(inicio + (velocidade>0?velocidade:-velocidade)>destino)
                return destino;
        }

        // Otherwise the value steps by |velocidade| toward destino, whatever the sign of
        // velocidade: lerp(0, 10, 3) gives 3 and lerp(10, 0, -3) gives 7. Equal inputs are
        // returned unchanged.
        if (inicio > destino) {
            inicio -= velocidade>0?velocidade:-velocidade;
        }
        // This second test sees the already-moved value. The snap above keeps a downward step from
        // landing below destino, so both branches never fire in one call.
        if (inicio < destino) {
            inicio += (velocidade>0?velocidade:-velocidade);
        }

        return inicio;
    }
}
