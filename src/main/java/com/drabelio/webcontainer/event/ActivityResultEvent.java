/*
 * Carries an activity's result code and returned Intent as one event object, filled by the
 * constructor.
 */
package com.drabelio.webcontainer.event;

import android.content.Intent;

/**
 * Description: activity结果
 */

public class ActivityResultEvent {
    public int resultCode;
    public Intent data;

    public ActivityResultEvent(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
