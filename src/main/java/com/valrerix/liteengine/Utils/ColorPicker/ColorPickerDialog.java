/*
 * Activity shown as a dialog that lets the user edit the colour of the pending ColorPicker request
 * and returns the result to its listener. onCreate checks that the intent's identifier matches the
 * stored request, wires the picker view, ARGB fields and hex field, then loads the sent colour
 * into all of them. Every edit goes through ChangeColor, which keeps newColor, the preview and the
 * text fields in step. Confirm and cancel notify the listener and then destroy, which also clears
 * the stored request.
 */
package com.valrerix.liteengine.Utils.ColorPicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.valrerix.liteengine.Engines.Engine.VOS.Color.ColorINT;
import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.R;
import com.jaredrummler.android.colorpicker.ColorPickerView;

public class ColorPickerDialog extends Activity {

    private Context context;

    private ColorPickerView colorPickerView;
    /**
     * Working copy of the colour; a separate object from the request's colour, so the request's
     * colour object is not changed while the user edits.
     */
    private ColorINT newColor;
    private ImageView viewer;
    private EditText RGBa, RGBr, RGBg, RGBb;
    private EditText hex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_color_picker_dialog);

        // Touching outside does not close the dialog, so it ends only through confirm, cancel or
        // back.
        setFinishOnTouchOutside(false);

        context = this;
        
        Intent intent = getIntent();
        if (intent == null) {
            Toast.makeText(this, "Invalid request", Toast.LENGTH_SHORT).show();
            destroy();
            return;
        }
        String GUID = intent.getStringExtra("REQUEST");
        if (GUID == null) {
            Toast.makeText(this, "Invalid request", Toast.LENGTH_SHORT).show();
            destroy();
            return;
        }
        // Rejects stale or foreign intents, for example one whose identifier was replaced by a
        // later ColorPicker.show call.
        if (ColorPicker.getRequest() == null || !GUID.equals(ColorPicker.getRequest().getGUID())) {
            Toast.makeText(this, "Invalid request", Toast.LENGTH_SHORT).show();
            destroy();
            return;
        }

        final CPRequest request = ColorPicker.getRequest();
        colorPickerView = findViewById(R.id.colorPicker);
        colorPickerView.setAlphaSliderVisible(true);

        // These assign the text field members, so they must run before setRGB and setHex below use
        // them.
        workRGB();
        workHex();

        final ColorINT sentColor = ColorPicker.getRequest().getColor();

        // Only the int value is copied, so later edits leave sentColor untouched and it can still
        // be restored from oldViewer.
        newColor = new ColorINT();
        newColor.intColor = sentColor.intColor;

        colorPickerView.setColor(sentColor.intColor);
        setRGB(sentColor);
        setHex(sentColor);

        viewer = findViewById(R.id.viewer);
        ImageView oldViewer = findViewById(R.id.oldviewer);

        viewer.setBackgroundColor(sentColor.intColor);
        oldViewer.setBackgroundColor(sentColor.intColor);

        // Tapping the old swatch resets the edit to the colour that was sent in.
        oldViewer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newColor.intColor = sentColor.intColor;
                ChangeColor(newColor.intColor, true);
            }
        });

        // Passes false because the picker itself produced this colour and already shows it.
        colorPickerView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int i) {
                ChangeColor(i, false);
            }
        });

        Button confirm = findViewById(R.id.confirm);
        Button cancel = findViewById(R.id.cancel);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (request.getListener() != null) {
                    request.getListener().onColorSelected(newColor);
                }
                destroy();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (request.getListener() != null) {
                    request.getListener().onCancel();
                }
                destroy();
            }
        });

    }

    /**
     * Back closes the dialog and clears the request without calling onCancel or onColorSelected.
     */
    @Override
    public void onBackPressed() {
        destroy();
    }

    /**
     * Each channel field applies its value only when the keyboard's Done action fires; returning
     * false leaves the action unconsumed so the default handling still runs.
     */
    private void workRGB() {
        RGBa = findViewById(R.id.a);
        RGBr = findViewById(R.id.r);
        RGBg = findViewById(R.id.g);
        RGBb = findViewById(R.id.b);
        RGBa.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                newColor.setAlpha(Mathf.StringToInt(v.getText().toString()));
                ChangeColor(newColor.intColor, true);
            }
            return false;
        });
        RGBr.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                newColor.setRed(Mathf.StringToInt(v.getText().toString()));
                ChangeColor(newColor.intColor, true);
            }
            return false;
        });
        RGBg.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                newColor.setGreen(Mathf.StringToInt(v.getText().toString()));
                ChangeColor(newColor.intColor, true);
            }
            return false;
        });
        RGBb.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                newColor.setBlue(Mathf.StringToInt(v.getText().toString()));
                ChangeColor(newColor.intColor, true);
            }
            return false;
        });
    }

    private void setRGB(ColorINT newColor) {
        RGBa.setText(newColor.getAlpha() + "");
        RGBr.setText(newColor.getRed() + "");
        RGBg.setText(newColor.getGreen() + "");
        RGBb.setText(newColor.getBlue() + "");
    }

    private void workHex() {
        hex = findViewById(R.id.hex);
        hex.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                newColor.setHex(v.getText().toString());
                ChangeColor(newColor.intColor, true);
            }
            return false;
        });
    }

    private void setHex(ColorINT newColor) {
        hex.setText(newColor.getHex());
    }

    /**
     * Central update used by every input: stores the colour, repaints the preview and rewrites the
     * ARGB and hex fields. Pass true only when the change did not come from the picker view, so
     * the picker is moved to match.
     */
    private void ChangeColor(int color, boolean updateColorPicker) {
        newColor.intColor = color;
        viewer.setBackgroundColor(color);
        setRGB(newColor);
        setHex(newColor);
        if (updateColorPicker) {
            colorPickerView.setColor(color);
        }
    }

    /**
     * Clears the shared request before closing so ColorPicker.isRequesting reports false
     * afterwards.
     */
    public void destroy() {
        ColorPicker.finish();
        super.finish();
    }
}
