/*
 * Subclasses AbstractUnlockReceiver unchanged; onReceive hands each broadcast to the superclass,
 * so all handling is inherited.
 */
package com.android.project.engagement;

import android.content.Context;
import android.content.Intent;

import com.android.mogli.engagement.AbstractUnlockReceiver;

public class EngagementRebootReceiver extends AbstractUnlockReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
