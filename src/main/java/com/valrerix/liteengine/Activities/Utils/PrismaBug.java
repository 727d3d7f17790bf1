/*
 * Untitled activity that shows the two messages held in TextPopupCore, one in the red-text view
 * and one in the body view, and closes when touched outside its window. The texts must be stored
 * through TextPopupCore.show before this activity starts; otherwise both views are empty.
 */
package com.valrerix.liteengine.Activities.Utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.valrerix.liteengine.R;

public class PrismaBug extends Activity {
    public static String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_prismabug);
        setFinishOnTouchOutside(true);

        TextView redtext = findViewById(R.id.textView18);
        TextView text = findViewById(R.id.textView3);

        redtext.setText(TextPopupCore.getRedText());
        text.setText(TextPopupCore.getText());
    }
}
