/*
 * Names MenuActivity as the target activity for the inherited NotificationActionReceiver logic;
 * its onReceive adds nothing and passes every broadcast straight to the superclass.
 */
package com.android.project.engagement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.mogli.engagement.NotificationActionReceiver;
import com.android.project.menu.MenuActivity;

public class EngagementEventReceiver extends NotificationActionReceiver {
    @Override
    protected Class<? extends Activity> getTargetActivity() {
        return MenuActivity.class;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
