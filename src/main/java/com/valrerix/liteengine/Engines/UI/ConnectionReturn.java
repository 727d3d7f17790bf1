/*
 * Carries the ActivityConnector and ConstraintLayout that UIEngineConnection.connect returns;
 * UIEngine takes both in tryConnection and uses the layout as the parent of every text view.
 */
package com.valrerix.liteengine.Engines.UI;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ConnectionReturn {
    private ActivityConnector activityConnector;
    private ConstraintLayout constraintLayout;

    public ConnectionReturn(ActivityConnector activityConnector, ConstraintLayout constraintLayout) {
        this.activityConnector = activityConnector;
        this.constraintLayout = constraintLayout;
    }

    public ActivityConnector getActivityConnector() {
        return activityConnector;
    }

    public void setActivityConnector(ActivityConnector activityConnector) {
        this.activityConnector = activityConnector;
    }

    public ConstraintLayout getConstraintLayout() {
        return constraintLayout;
    }

    public void setConstraintLayout(ConstraintLayout constraintLayout) {
        this.constraintLayout = constraintLayout;
    }
}
