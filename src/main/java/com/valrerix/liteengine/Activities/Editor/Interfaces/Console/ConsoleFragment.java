/*
 * Shows the engine console's log list and refreshes it on a timer. When the view is created, it
 * copies Core.console.logs in reverse index order into visibleLogs and hands that list to a
 * ConsoleAdapter. It then starts a Handler loop that repeats the copy every UPDATE_INTERVAL
 * milliseconds on the UI thread. The flags looprunning, WaitingShot and BreakLoop keep a single
 * loop alive and let it stop. onDestroyView drops pending posts so a recreated view can start
 * afresh.
 */
package com.valrerix.liteengine.Activities.Editor.Interfaces.Console;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.liteengine.Activities.Editor.Activities.EditorActivity;
import com.valrerix.liteengine.Core.Components.Console.Log;
import com.valrerix.liteengine.Core.Core;
import com.valrerix.liteengine.R;

import java.util.LinkedList;
import java.util.List;

public class ConsoleFragment extends Fragment {

    /**
     * Delay in milliseconds between refreshes, used both for the first post and for each repeat.
     */
    private static final int UPDATE_INTERVAL = 1500;
    private ConsoleAdapter adapter;
    private Handler handler;

    /**
     * Kept from onAttach and cast to EditorActivity in loop, so the host must be an
     * EditorActivity.
     */
    private Context editorActivity;
    private RecyclerView recyclerView;
    /**
     * The same list object is passed to the adapter, so it is cleared and refilled rather than
     * replaced.
     */
    private List<Log> visibleLogs = new LinkedList<>();
    boolean BreakLoop = false;
    private boolean looprunning = false;
    private TextView countView;

    public boolean WaitingShot = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.editorActivity = context;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.fragment_console, container, false);
        getViews(view, getContext());
        return view;
    }


    private void getViews(View view, Context context) {
        recyclerView = view.findViewById(R.id.recyclerView);
        countView = view.findViewById(R.id.count);

        updateValues();
        loop();
    }


    private void updateValues() {
        if (visibleLogs == null)
            visibleLogs = new LinkedList<>();

        visibleLogs.clear();

        // Walks from the highest index down to 0, so for three logs at indexes 0, 1, 2 the list
        // becomes 2, 1, 0 and row zero shows the entry at the last index.
        for (int i = Core.console.logs.size() - 1; i >= 0; i--) {
            visibleLogs.add(Core.console.logs.getQuick(i));
        }

        // A fresh view after onDestroyView has no adapter yet, so a new one is attached; otherwise
        // the refilled list is announced with notifyDataSetChanged.
        if (adapter == null || recyclerView.getAdapter() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(editorActivity));
            adapter = new ConsoleAdapter(editorActivity, visibleLogs);
            recyclerView.setAdapter(adapter);
        } else adapter.notifyDataSetChanged();

        countView.setText("" + visibleLogs.size());
    }

    private void loop()
    {

        // Keeps getViews from stacking a second repeating post while a loop is still scheduled.
        if (!looprunning)
        {
            looprunning = true;
            if (handler == null) {
                // Created on the thread running onCreateView and reused for every delayed post.
                handler = new Handler();
            }
            final Runnable runnable = new Runnable() {
                @Override
                public void run()
                {

                    looprunning = true;
                    if (!WaitingShot)
                    {
                        // Set before posting and cleared after the refresh, so an outer run
                        // arriving while a refresh is pending posts nothing.
                        WaitingShot = true;
                        ((EditorActivity) editorActivity).runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {

                                updateValues();
                                WaitingShot = false;

                                // After the first pass the inner runnable reposts itself through
                                // this, so later repeats skip the outer WaitingShot check;
                                // BreakLoop ends the chain once and resets both flags so loop can
                                // be started again.
                                if (BreakLoop)
                                {
                                    looprunning = false;
                                    BreakLoop = false;
                                } else handler.postDelayed(this, UPDATE_INTERVAL);
                            }
                        });
                    }
                }
            };
            handler.postDelayed(runnable, UPDATE_INTERVAL);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        // removeCallbacksAndMessages(null) clears every pending post on this handler, and
        // resetting the flags lets loop start a new chain with the next view.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        looprunning = false;
        WaitingShot = false;
        super.onDestroyView();
    }

}
