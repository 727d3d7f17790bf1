/*
 * Shows one alert icon per project file row and a popup that lists the file's alerts.
 * onBindViewHolder shows the icon only when the file's alerts list is non-empty, and a click on
 * the icon calls showLineTips. That method numbers the alert texts into one string and opens a
 * popup placed against the anchor view stored at construction. setObjects swaps the backing list,
 * and destroy drops the context, inflater and list.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.ProjectFiles;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.liteengine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.liteengine.R;
import com.valrerix.liteengine.Utils.ProjectFile.Alert;
import com.valrerix.liteengine.Utils.ProjectFile.PFile;

import java.util.ArrayList;
import java.util.List;

public class RPFAdapter extends RecyclerView.Adapter<RPFAdapter.ViewHolder> {

    private Activity activity;
    private LayoutInflater mInflater;
    private List<PFile> objects;
    private Context context;
    private View anchor;
    private LayoutInflater layoutInflater;

    /**
     * The activity and fragment manager arguments are accepted but not used by any method of this
     * adapter.
     */
    RPFAdapter(android.app.Activity activity, Context context, FragmentManager fragmentManager, List<PFile> objects, LayoutInflater layoutInflater, View anchor) {
        this.activity = activity;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.objects = objects;
        this.layoutInflater = layoutInflater;
        this.anchor = anchor;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.pf_right, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // A null entry returns before touching the holder, so the row keeps the icon state from
        // its last bind.
        final PFile file = objects.get(position);
        if (file == null) return;

        if (file.alerts == null || file.alerts.size() == 0) {
            holder.alertIcon.setVisibility(View.GONE);
        } else {
            holder.alertIcon.setVisibility(View.VISIBLE);
            // The listener is set only in this branch, so the hidden icon never receives one.
            holder.alertIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The passed offsets are 0, so the popup sits at the top of the anchor's
                    // window, moved down only by the fixed 50 offset.
                    showLineTips(file.alerts, anchor, 0, 0);
                }
            });
        }
    }

    @SuppressLint("InflateParams")
    private void showLineTips(ArrayList<Alert> alerts, View layout, int x, int y) {
        // For two alerts "A" and "B" this builds "1: A\n\n2: B\n\n".
        String valor = "";
        try {
            for (int c = 0; c < alerts.size(); c++) {
                Alert alert = alerts.get(c);
                valor = valor + (c + 1) + ": " + alert.text + "\n\n";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The string stays empty when the list is empty or the first lookup throws, and then no
        // popup is shown.
        if (valor.isEmpty()) return;

        View back = layoutInflater.inflate(R.layout.codeview_linetip, null);

        TextView txt = back.findViewById(R.id.textView);
        txt.setText(valor);

        final PopupWindow popupWindow = new PopupWindow(context);


        popupWindow.setFocusable(true);
        // A fixed width of 500 pixels, while the height follows the text.
        popupWindow.setWidth(500);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);


        popupWindow.setContentView(back);

        // The y offset adds Mathf.dpToPx(50, context) to the passed y, and the anchor supplies the
        // window the popup attaches to.
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.FILL_HORIZONTAL, x, y + Mathf.dpToPx(50, context));
    }


    @Override
    public int getItemCount() {
        return objects.size();
    }

    public void setObjects(List<PFile> objects) {
        this.setObjects(objects, true);
    }

    public void setObjects(List<PFile> objects, boolean refresh) {
        this.objects = objects;
        // Passing false lets a caller swap the list without redrawing rows until it notifies the
        // adapter itself.
        if (refresh) notifyDataSetChanged();
    }

    /**
     * The clear empties the list object the caller passed in, not a copy, and getItemCount must
     * not run afterwards because the list is then null.
     */
    public void destroy() {
        context = null;
        if (objects != null) objects.clear();
        objects = null;
        mInflater = null;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView alertIcon;

        ViewHolder(View itemView) {
            super(itemView);
            alertIcon = itemView.findViewById(R.id.vision);
        }
    }
}
