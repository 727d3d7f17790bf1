package com.abdeveloper.library;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

/**
 * Stand-in for the MultiSelectDialog library (not served by any registry): a dialog of check
 * boxes, one per MultiSelectModel. Submitting hands the ids and names of the checked choices to
 * SubmitCallbackListener.onSelected; the negative button or a cancel calls onCancel. At most
 * maxSelectionLimit choices can be checked, and submit needs minSelectionLimit of them.
 */
public class MultiSelectDialog extends DialogFragment {

    public interface SubmitCallbackListener {
        void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString);

        void onCancel();
    }

    private String title, positiveText, negativeText;
    private int titleSize = 20;
    private int minSelectionLimit = 0, maxSelectionLimit = Integer.MAX_VALUE;
    private ArrayList<MultiSelectModel> list = new ArrayList<>();
    private SubmitCallbackListener submitCallbackListener;

    public MultiSelectDialog title(String title) {
        this.title = title;
        return this;
    }

    public MultiSelectDialog titleSize(int titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public MultiSelectDialog positiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public MultiSelectDialog negativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public MultiSelectDialog setMinSelectionLimit(int minSelectionLimit) {
        this.minSelectionLimit = minSelectionLimit;
        return this;
    }

    public MultiSelectDialog setMaxSelectionLimit(int maxSelectionLimit) {
        this.maxSelectionLimit = maxSelectionLimit;
        return this;
    }

    public MultiSelectDialog multiSelectList(ArrayList<MultiSelectModel> list) {
        this.list = list;
        return this;
    }

    public MultiSelectDialog onSubmit(SubmitCallbackListener submitCallbackListener) {
        this.submitCallbackListener = submitCallbackListener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) names[i] = list.get(i).name;
        final boolean[] checked = new boolean[names.length];

        TextView titleView = new TextView(requireContext());
        titleView.setText(title);
        titleView.setTextSize(titleSize);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad, pad, pad / 2);

        final AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setCustomTitle(titleView)
                .setMultiChoiceItems(names, checked, (d, which, isChecked) -> {
                    checked[which] = isChecked;
                    if (isChecked && count(checked) > maxSelectionLimit) {
                        checked[which] = false;
                        ((AlertDialog) d).getListView().setItemChecked(which, false);
                    }
                })
                .setPositiveButton(positiveText != null ? positiveText : getString(android.R.string.ok), null)
                .setNegativeButton(negativeText != null ? negativeText : getString(android.R.string.cancel), (d, which) -> {
                    if (submitCallbackListener != null) submitCallbackListener.onCancel();
                })
                .create();

        // Set after show so that a submit below the minimum keeps the dialog open.
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (count(checked) < minSelectionLimit) {
                Toast.makeText(requireContext(), "Select at least " + minSelectionLimit, Toast.LENGTH_SHORT).show();
                return;
            }
            ArrayList<Integer> ids = new ArrayList<>();
            ArrayList<String> selectedNames = new ArrayList<>();
            for (int i = 0; i < checked.length; i++) {
                if (checked[i]) {
                    ids.add(list.get(i).id);
                    selectedNames.add(list.get(i).name);
                }
            }
            dismiss();
            if (submitCallbackListener != null)
                submitCallbackListener.onSelected(ids, selectedNames, String.join(", ", selectedNames));
        }));
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (submitCallbackListener != null) submitCallbackListener.onCancel();
    }

    private static int count(boolean[] checked) {
        int n = 0;
        for (boolean b : checked) if (b) n++;
        return n;
    }
}
