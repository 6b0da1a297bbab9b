/*
 * Four states, in declared order: an upload running, an upload ended in success or in failure, and
 * an alert.
 */
package com.drabelio.android.phone.zbehavior.ui;

public enum UIState {
    UPLOADING,
    UPLOAD_END_SUCCESS,
    UPLOAD_END_FAIL,
    ALERT
}
