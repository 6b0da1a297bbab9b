package com.drabelio.android.phone.zdoc.mgr;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.drabelio.android.phone.zdoc.module.ScanTaskConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The scan tasks of a page, run one after another: the index is -1 before the first task, and
 * moving past the last task tells the listener that all tasks are done.
 */
public class ScanTaskMgr {
    private final List<ScanTaskConfig> mTasks = new ArrayList<>();
    private final List<String> mTaskJsons = new ArrayList<>();
    private int mCurrIndex = -1;
    private ScanTaskListener mListener;

    public void setScanTaskListener(ScanTaskListener listener) {
        mListener = listener;
    }

    /**
     * Takes a JSON array of task objects; each task keeps its own JSON as well. An empty or bad
     * string leaves no tasks.
     */
    public void parseAlgoConfig(String json) {
        // Both lists are cleared and filled together, so one index reads the same task from each:
        // the parsed object and its own JSON.
        mTasks.clear();
        mTaskJsons.clear();
        try {
            JSONArray array = JSON.parseArray(json);
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    mTasks.add(array.getJSONObject(i).toJavaObject(ScanTaskConfig.class));
                    mTaskJsons.add(array.getJSONObject(i).toJSONString());
                }
            }
        } catch (Exception e) {
            BioLog.e(e);
        }
    }

    public void reset() {
        mCurrIndex = -1;
    }

    /**
     * Moves to the next task; past the last one, the listener's onAllTaskDown is called.
     */
    public void loopTasks() {
        mCurrIndex++;
        // The listener is called on every call past the end, not just the first. With no tasks,
        // the first call already reports all done.
        if (mCurrIndex >= mTasks.size() && mListener != null) {
            mListener.onAllTaskDown();
        }
    }

    public int getCurrTaskIndex() {
        return mCurrIndex;
    }

    /** Whether there is a task at the current index. */
    public boolean hasNextTask() {
        // False at -1 before the first loopTasks and after moving past the last task, so both
        // getters below return null then.
        return mCurrIndex >= 0 && mCurrIndex < mTasks.size();
    }

    public String getCurrTaskAlgoConfigStr() {
        return hasNextTask() ? mTaskJsons.get(mCurrIndex) : null;
    }

    public ScanTaskConfig getCurrTaskAlgoConfig() {
        return hasNextTask() ? mTasks.get(mCurrIndex) : null;
    }

    /**
     * Goes back to take the task being confirmed again. Up to the second task the kept frames are
     * dropped with it (the scan service is reset), so the scan starts again from the first task.
     */
    public void retake() {
        // From -1, 0 or 1 the index becomes 0, so the first task is current without a loopTasks
        // call. From the third task on, the index is left as it is.
        if (mCurrIndex <= 1) {
            mCurrIndex = 0;
        }
    }

    public interface ScanTaskListener {
        void onAllTaskDown();
    }
}
