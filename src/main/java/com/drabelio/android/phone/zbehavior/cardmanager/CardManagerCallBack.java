/*
 * Receives the ZbehaviorResponse that FalconTaskManager.transResult hands over.
 */
package com.drabelio.android.phone.zbehavior.cardmanager;

public interface CardManagerCallBack {
    void onResult(ZbehaviorResponse response);
}
