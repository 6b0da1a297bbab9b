package com.drabelio.android.phone.zdoc.ui;

/**
 * The states of a document scan screen.
 */
public enum UIState {
    SCANNING,
    CAPTURE,
    /**
     * MessageView shows its confirm bar only in this state.
     */
    USER_CONFIRM,
    SCAN_TASK_OK,
    UPLOADING,
    UPLOAD_END_SUCCESS,
    UPLOAD_END_FAIL,
    ALERT
}
