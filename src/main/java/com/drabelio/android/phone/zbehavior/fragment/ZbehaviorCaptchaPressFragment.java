/*
 * Runs a press-and-hold captcha: a touch or hover-enter below the title bar starts a handler loop
 * that vibrates every 125 ms while the hold lasts. Once the configured stop time has passed, the
 * loop beeps and ends the press itself. dealTouchDown and dealTouchUp bracket each attempt through
 * mIsInAirProcess, and events in between are converted to MotionData by traceEvent. endMotion then
 * either announces a tip for a press that was too short, or appends the samples to the collected
 * data, adds a closing up or hover-exit event if one is missing, and hands off to the base class.
 */
package com.drabelio.android.phone.zbehavior.fragment;

import android.os.Message;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;

import com.alipay.mobile.security.bio.service.BioUploadResult;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.drabelio.android.phone.zbehavior.R2;
import com.drabelio.android.phone.zbehavior.data.MotionData;
import com.drabelio.android.phone.zbehavior.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class ZbehaviorCaptchaPressFragment extends ZbehaviorBaseCaptchaFragment {

    /**
     * One handler beat, in milliseconds; it is both the vibration length and the gap between loop
     * messages.
     */
    private final int VIBRATE_TIME = 125; // 震动间隔时间
    int mBeginIndex = 0; // 震动次数
    /**
     * Hold time required before the press counts, from getStopTime(); 1000 is kept if that call
     * throws.
     */
    int mPressTime = 1000; // 持续时间
    boolean isFoundCondition = false; // true：说明到达停顿时间，成功找到停顿，此时停止触摸
    private SafeHandler mHandler;
    long mStartPressTime = 0;
    long mTotalPressTime = 0;
    boolean mIsInAirProcess = false;
    MotionEvent mLastEvent = null; //最后触屏or hover事件,模拟最后up/hoverExit事件

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Must be read before count is derived below, since count is captured by the handler.
            mPressTime = mCollModule.getStopTime();
        } catch (Throwable t) {
            mPressTime = 1000;
            BioLog.e(t);
        }
        //停顿前的震动次数
        final int count = mPressTime / VIBRATE_TIME;
        // Each message is one beat, numbered by mBeginIndex. Beats below count vibrate, beat count
        // is silent, and later beats vibrate and check the elapsed time. With 1000 ms, count is 8:
        // beats 0 to 7 vibrate up to about 875 ms, beat 8 at about 1000 ms is silent, and beat 9
        // at about 1125 ms passes the check and ends the press.
        mHandler = new SafeHandler(this) {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if (mBeginIndex < count) {
                    // 前面阶段
                    mVibrator.vibrate(VIBRATE_TIME);
                } else if (mBeginIndex > count) {
                    // 到达停顿点
                    mVibrator.vibrate(VIBRATE_TIME);
                    // 用户继续按住
                    if (System.currentTimeMillis() - mStartPressTime >= mPressTime) {
                        playBeepSound();
                        dealTouchUp();
                        // Set after dealTouchUp because dealTouchUp clears this flag; the order
                        // keeps the check below from rescheduling the loop.
                        isFoundCondition = true; //标记找到停顿,退出循环
                    }
                }
                if (!isFoundCondition) { // 当没有停顿时一直震动
                    // Dropping any queued message first leaves only one pending beat, so the
                    // vibration rate never doubles.
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessageDelayed(1, VIBRATE_TIME);
                    mBeginIndex++;
                }
            }
        };
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mHandler != null) {
            // Removes pending beats so the loop cannot vibrate or end a press after the fragment
            // stops.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A DOWN event also reaches the default branch below, and because dealTouchDown has just
        // set mIsInAirProcess, the down event itself is recorded. All events are consumed by
        // returning true.
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            dealTouchDown(event);
        }

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dealTouchUp();
                break;

            default:
                if(mIsInAirProcess) {
                    traceEvent(event);
                }
                break;
        }

        return true;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Handles hover events, which arrive instead of touches when touch exploration is active;
        // otherwise it mirrors dispatchTouchEvent.
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_HOVER_ENTER) {
            dealTouchDown(event);
        }

        switch (action) {
            case MotionEvent.ACTION_HOVER_EXIT:
                dealTouchUp();
                break;

            default:
                if(mIsInAirProcess) {
                    traceEvent(event);
                }
                break;
        }
        return true;
    }

    private void dealTouchDown(MotionEvent event) {
        mTraceView.setContentDescription(null);
        // Presses on the title area start nothing, so their later up events are ignored by
        // dealTouchUp's guard.
        if (event.getY(0) > mTitleHeight) {
            // 触摸在区域内
            mBeginIndex = 0;
            isFoundCondition = false;
            mStartPressTime = System.currentTimeMillis();
            // Sent with no delay so beat 0 fires at once, while mStartPressTime has already been
            // stamped for the elapsed-time check.
            mHandler.sendEmptyMessage(1);
            mIsInAirProcess = true;
            startMotion();
        }
    }

    private void dealTouchUp() {
        // The guard makes a second up harmless, for example the real finger lift that follows an
        // up the handler loop already triggered.
        if(mIsInAirProcess) {
            mHandler.removeCallbacksAndMessages(null);
            mTotalPressTime = System.currentTimeMillis() - mStartPressTime;
            endMotion();
            mIsInAirProcess = false;
            isFoundCondition = false;
        }
    }

    @Override
    protected void startMotion() {
        super.startMotion();
        mTraceView.setContentDescription(null);
    }

    @Override
    protected void endMotion() {
        // A press shorter than mPressTime adds no samples; it only sets and announces the tip text
        // for accessibility users.
        if (mTotalPressTime < mPressTime) {
            String errMsg = this.extractTipMessage();
            mTraceView.setContentDescription(errMsg);
            mTraceView.announceForAccessibility(errMsg);
        } else {
            //添加trace数据
            mCollectMotionData.addAll(mMotionData);
            try {
                //结尾补充结束事件
                if (mCollectMotionData.size() > 0) {
                    MotionData last = mCollectMotionData.get(mCollectMotionData.size() - 1);
                    if (last != null) {
                        if (isAccessibilityEnabled()) {
                            //补充HOVER_EXIT事件
                            if (last.getAction() != MotionEvent.ACTION_HOVER_EXIT && mLastEvent != null) {
                                MotionData exitData = convertToMotionData(mLastEvent);
                                exitData.setAction(MotionEvent.ACTION_HOVER_EXIT);
                                exitData.setEventTime(mCollectMotionData.get(0).getEventTime() + mPressTime + VIBRATE_TIME);
                                if (exitData.getEventTime() < last.getEventTime()) {
                                    exitData.setEventTime(last.getEventTime());
                                }
                                mCollectMotionData.add(exitData);
                            }
                        } else {
                            //补充UP事件
                            if (last.getAction() != MotionEvent.ACTION_UP && mLastEvent != null) {
                                MotionData exitData = convertToMotionData(mLastEvent);
                                exitData.setAction(MotionEvent.ACTION_UP);
                                exitData.setEventTime(mCollectMotionData.get(0).getEventTime() + mPressTime + VIBRATE_TIME);
                                if (exitData.getEventTime() < last.getEventTime()) {
                                    exitData.setEventTime(last.getEventTime());
                                }
                                mCollectMotionData.add(exitData);
                            }
                        }
                    }
                }
            } catch (Throwable tr) {
                BioLog.e(tr);
            }

            // Called only after the closing event has been appended, so the base class sees a
            // complete sequence.
            super.endMotion();
        }
    }

    @Override
    protected void hotReloadUI() {
        super.hotReloadUI();
        mTitleBar.setText(R2.string.zbehavior_captcha_title());
    }

    @Override
    protected String getSubType() {
        return "captcha";
    }

    @Override
    protected void handleFailRetry(BioUploadResult uploadResult) {
        super.handleFailRetry(uploadResult);
        // Clears this attempt's samples so a retry starts from an empty list.
        mCollectMotionData.clear();
    }

    @Override
    public void onDestroy() {
        try {
            if(mTraceView != null){
                //重置事件标识符
                mTraceView.setContentDescription(null);
                // Resets accessibility focus on the trace view before teardown; a failure here is
                // logged so super.onDestroy still runs.
                mTraceView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
            }
        }catch (Throwable tr){
            BioLog.e(tr);
        }

        super.onDestroy();
    }

    /**
     * Copies the event time, the masked action, and for each pointer its x/y pair plus its
     * formatted size and pressure, keeping pointer order across the parallel lists.
     */
    private MotionData convertToMotionData(MotionEvent motionEvent){
        int action = motionEvent.getActionMasked();
        int pointerCnt = motionEvent.getPointerCount();

        MotionData motionData = new MotionData();
        motionData.setEventTime(motionEvent.getEventTime());
        motionData.setAction(action);

        for (int i = 0; i < pointerCnt; i++) {
            List<Float> coordi = new ArrayList<>();
            coordi.add(motionEvent.getX(i));
            coordi.add(motionEvent.getY(i));
            motionData.getCoordinate().add(coordi);
            motionData.getSize().add(DataUtils.formatFloat(motionEvent.getSize(i)));
            motionData.getPressure().add(DataUtils.formatFloat(motionEvent.getPressure(i)));
            List<List<Float>> allHistoryCoordi = new ArrayList<>(); // 多指的历史坐标
            List<Float> allHistoryPressure = new ArrayList<>();
            List<Float> allHistorySize = new ArrayList<>();
            List<Long> allHistoryEventTime = new ArrayList<>();
            for (int j = 0; j < motionEvent.getHistorySize(); j++) {
                List<Float> perHistoryCoordi = new ArrayList<>(); // 单指的历史坐标
                perHistoryCoordi.add(motionEvent.getHistoricalX(i, j));
                perHistoryCoordi.add(motionEvent.getHistoricalY(i, j));
                allHistoryCoordi.add(perHistoryCoordi);
                allHistoryPressure.add(motionEvent.getHistoricalPressure(i, j));
                allHistorySize.add(motionEvent.getHistoricalSize(i, j));
                allHistoryEventTime.add(motionEvent.getHistoricalEventTime(j));
            }
        }

        return motionData;
    }

    private void traceEvent(MotionEvent event) {
        // A copy of the latest event is kept so endMotion can build a closing up/hover-exit event
        // from its coordinates; the dispatched event itself is recycled after dispatch.
        if (mLastEvent != null) {
            // Releases the previous copy before replacing it, so at most one obtained copy is held
            // at a time.
            mLastEvent.recycle();
        }
        mLastEvent = MotionEvent.obtain(event);
        MotionData motionData = convertToMotionData(event);
        mMotionData.add(motionData);
    }
}
