package com.valrerix.liteengine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks;

import com.google.android.material.tabs.TabLayout;

public interface TabCallbacks {
    void onTabSelected(TabLayout.Tab tab, int position);
}
