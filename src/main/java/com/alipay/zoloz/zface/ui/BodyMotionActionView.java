/*
 * Draws the head-movement guidance for liveness challenges: a start ball, a target ball, an arrow
 * and a success ball laid out around the progress circle. onEvent receives the challenge lifecycle
 * from the presenter. Event -10 starts a challenge, -14 selects the current action and places the
 * target ball and arrow for its orientation, and -11 records the end and briefly shows the success
 * ball. Between these, onFrameStateUpdate slides the start ball toward the target by each frame's
 * ballProgress, using the shift rectangle stored when the action was placed, and resets everything
 * when the face is lost. Named events are recorded through mZFacePresenter.record along the way.
 */
package com.alipay.zoloz.zface.ui;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.mobile.security.bio.utils.StringUtil;
import com.alipay.zoloz.toyger.R2;
import com.alipay.zoloz.toyger.ZR;
import com.alipay.zoloz.toyger.face.LivenessAction;
import com.alipay.zoloz.zface.beans.FrameStateData;
import com.alipay.zoloz.zface.group.ZFaceGroupActivity;
import com.alipay.zoloz.zface.utils.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BodyMotionActionView extends LivenessActionView {
    private static final String TAG = "BodyMotionView";

    private ImageView mArrowImageView;
    private ImageView mBallStartImageView;
    private ImageView mBallEndImageView;
    private ImageView mBallSuccessImageView;

    /**
     * Set on the first good face frame so that detectCondEnd and poseStart are recorded only once;
     * nothing in this class clears it again.
     */
    private boolean mIsCheckFaced = false;
    /**
     * The action chosen by the last -14 event. It is null after a -10 event or a lost face, which
     * turns head-move handling off until the next -14.
     */
    private LivenessAction mCurrentLivenessAction = null;
    /**
     * Parsed from the "result" entry of -14 and -10 events; for -10 it must be a valid position in
     * the action list, since it is passed to get.
     */
    private int mCurrentActionIndex = -1;

    /**
     * Full offset of the start ball at ballProgress 1, one value per side. It is null until the
     * first head action has been placed and is not cleared afterwards.
     */
    private Rect mBallShiftRect;
    /**
     * The last ballProgress applied; besides placing the ball it is used to log how far the ball
     * moved since the previous frame.
     */
    private float mCurrentBallProcess = 0;

    /**
     * Cached pixel sizes measured by caculateBallWidth, where zero means not yet measured.
     */
    private int mCircleWidth = 0;
    private int mBallEndWidth = 0;

    private int mBallSuccessWidth = 0;

    @Override
    public void innerInitView(ZFaceGroupActivity activity) {
        mArrowImageView = activity.findViewById(ZR.id.zface_arrow);
        mBallStartImageView = activity.findViewById(ZR.id.zface_ball_start);
        mBallEndImageView = activity.findViewById(ZR.id.zface_ball_end);
        mBallSuccessImageView = activity.findViewById(ZR.id.zface_ball_success);
    }

    @Override
    public void onFrameStateUpdate(FrameStateData frame) {
        // Frames are ignored while there is no presenter, while it is paused (as during the 800 ms
        // success pause in onEvent) or while the group activity's mIsShowFrame is set.
        if (null == mZFacePresenter || mZFacePresenter.isPaused() || mGroupActivity.mIsShowFrame) {
            return;
        }
        BioLog.i(TAG, "state = " + frame.tgFaceState + "attr =" + frame.attr + " mBallShiftRect: " + mBallShiftRect);
        // Anything other than a present face in a good state counts as losing the face and falls
        // through to the reset branch.
        if (frame.tgFaceState.hasFace && frame.tgFaceState.isGoodState()) {

            float progress = frame.tgFaceState.progress;
            mGroupActivity.mAlgorithmScheduleProgressBar.showProgress(progress);
            if (!mIsCheckFaced) {
                mIsCheckFaced = true;
                mZFacePresenter.record("detectCondEnd");
                mZFacePresenter.record("poseStart");
            }

            // ballProgress scales the full shift. For example, a bottom shift of 320 at progress
            // 0.4 gives 128, which setMargins halves to a 64 px margin.
            if (isHeadMove() && null != mBallShiftRect) {
                float move = frame.tgFaceState.ballProgress - mCurrentBallProcess;
                // The arrow is hidden once the ball is at least halfway to the target: it is
                // hidden at 0.5 and shown again if progress drops back to 0.49.
                if (frame.tgFaceState.ballProgress >= 0.5) {
                    mArrowImageView.setVisibility(View.GONE);
                } else {
                    mArrowImageView.setVisibility(View.VISIBLE);
                }

                BioLog.i(TAG, "ballProgress = " + frame.tgFaceState.ballProgress + " previousProgress = " + mCurrentBallProcess + " move = " + move);
                mCurrentBallProcess = frame.tgFaceState.ballProgress;
                setMargins(mBallStartImageView, (int) (mBallShiftRect.left * mCurrentBallProcess), (int) (mBallShiftRect.top * mCurrentBallProcess), (int) (mBallShiftRect.right * mCurrentBallProcess), (int) (mBallShiftRect.bottom * mCurrentBallProcess));
            }
        } else {
            // Losing the face clears the current action, so isHeadMove stays false until a later
            // -14 event picks one again; the progress circle is reset as well.
            mCurrentBallProcess = 0;
            mCurrentLivenessAction = null;
            initBall();
            dismissBallAndArrow();
            mGroupActivity.mAlgorithmScheduleProgressBar.showProgress(0, 50, true);
        }
    }

    @Override
    public void onEvent(int what, Map<String, Object> data) {
        // data must be non-null, since it is logged before the event is examined.
        BioLog.i(TAG, "route|onEvent:" + what + data.toString());
        List<LivenessAction> actionList = mZFacePresenter.getLivenessActions();
        switch (what) {
            case -14:
                // The action is matched by its own index, not its list position; if none matches,
                // mCurrentLivenessAction keeps whatever value it already had.
                mCurrentActionIndex = Integer.parseInt((String) data.get("result"));
                for (LivenessAction livenessAction : actionList) {
                    if (livenessAction.getIndex() == mCurrentActionIndex) {
                        mCurrentLivenessAction = livenessAction;
                        break;
                    }
                }
                // Head actions get their orientation appended to the tag, for example the head
                // name followed by 3, so different directions are told apart; other actions use
                // the name alone.
                if (isHeadMove() && mCurrentLivenessAction != null) {
                    mCurrentLivenessAction.tag = mCurrentLivenessAction.name + Integer.toString(mCurrentLivenessAction.getOrientation());
                } else if (mCurrentLivenessAction != null) {
                    mCurrentLivenessAction.tag = mCurrentLivenessAction.name;
                }
                if (this.mZFacePresenter != null && null != mCurrentLivenessAction) {
                    BioLog.i(TAG, "currentActionName =" + mCurrentLivenessAction.name + "orientation = " + mCurrentLivenessAction.getOrientation());
                    Map<String, String> payload = new HashMap<>();
                    payload.clear();
                    payload.put("seq", Integer.toString(mCurrentLivenessAction.index));
                    payload.put("name", mCurrentLivenessAction.tag);
                    payload.put("posResult", "Success");
                    this.mZFacePresenter.record("posDetectEnd", payload);
                }
                // Only head actions show the balls; for any other action they are hidden and
                // placement is skipped.
                if (!isHeadMove()) {
                    dismissBallAndArrow();
                    break;
                } else {
                    // Margins and rotation are zeroed before placing, so a new orientation never
                    // starts from the previous action's offsets.
                    initBall();
                }
                if (mCurrentLivenessAction != null) {
                    setBallAndArrowInitLocation(mCurrentLivenessAction.getOrientation());
                }
                break;
            case -11:
                if (null != mZFacePresenter) {
                    Map<String, String> payload = new HashMap<>();
                    // motionEnd and challengeEnd share the seq and name entries; only the result
                    // key is swapped between the two records.
                    if (mCurrentLivenessAction != null) {
                        payload.clear();
                        payload.put("seq", Integer.toString(mCurrentLivenessAction.index));
                        payload.put("name", mCurrentLivenessAction.tag);
                        payload.put("motionResult", "Success");
                        mZFacePresenter.record("motionEnd", payload);

                        payload.remove("motionResult");
                        payload.put("challengeResult ", "Success");
                        mZFacePresenter.record("challengeEnd", payload);

                        // livenessDetectEnd is recorded only when the finished action's index
                        // equals the last list position, such as index 2 of three actions.
                        if (mCurrentLivenessAction.index == actionList.size() - 1) {
                            payload.clear();
                            payload.put("livenessActionResult ", "Success");
                            mZFacePresenter.record("livenessDetectEnd", payload);
                        }
                    }
                }
                // isHeadMove guarantees mCurrentLivenessAction is non-null here. Head challenges
                // other than the last pause the presenter, show the success ball and end tip, then
                // after 800 ms clear them and resume.
                if (isHeadMove()) {
                    if (mCurrentLivenessAction.index != actionList.size() - 1) {
                        if (mZFacePresenter != null) {
                            mZFacePresenter.pause();
                        }
                        Tools.runMainLooper(new Runnable() {
                            @Override
                            public void run() {
                                if (null != mCurrentLivenessAction) {
                                    setSuccessBallLocation(mCurrentLivenessAction.getOrientation());
                                }
                                mGroupActivity.mZfaceTopTips.setText(R2.string.zface_challenge_end());
                                mGroupActivity.safeHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Cleanup happens before resume, so frames accepted again
                                        // by onFrameStateUpdate never meet a leftover success
                                        // ball.
                                        mGroupActivity.mZfaceTopTips.setText("");
                                        initBall();
                                        dismissBallAndArrow();
                                        if (mZFacePresenter != null) {
                                            mZFacePresenter.resume();
                                        }
                                        BioLog.i(TAG, "mZFacePresenter.resume();");
                                    }
                                }, 800);

                            }
                        });
                    }
                }
                break;
            case -10:
                // A new challenge starts with no current action and zero ball progress; the action
                // itself is selected later by a -14 event.
                mCurrentBallProcess = 0;
                mCurrentLivenessAction = null;
                mCurrentActionIndex = Integer.parseInt((String) data.get("result"));
                StringBuilder actionNameList = new StringBuilder();
                Map<String, String> payload = new HashMap<>();
                // challengeItems puts an underscore after every action and adds the orientation to
                // head actions, so a head action of orientation 9 followed by one named X gives
                // the head name, then 9_X_.
                for (LivenessAction livenessAction : actionList) {
                    if (livenessAction.getName().equals(LivenessAction.ACTION_HEAD)) {
                        actionNameList.append(livenessAction.name + livenessAction.getOrientation() + "_");
                    } else {
                        actionNameList.append(livenessAction.name).append("_");
                    }
                }

                if (this.mZFacePresenter != null) {
                    // livenessDetectStart is recorded only for the first challenge, at index 0.
                    if (mCurrentActionIndex == 0) {
                        payload.put("challengeCount", Integer.toString(actionList.size()));
                        payload.put("challengeItems", String.valueOf(actionNameList));
                        this.mZFacePresenter.record("livenessDetectStart", payload);
                    }
                    payload.clear();
                    payload.put("seq", Integer.toString(mCurrentActionIndex));
                    // This name comes from the list position, not getIndex, and lacks the
                    // orientation used in the tag.
                    payload.put("name", actionList.get(mCurrentActionIndex).name);

                    this.mZFacePresenter.record("challengeStart", payload);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Measures once and caches: the circle size is the height of the progress bar's visible rect,
     * and each ball size is the height of its own visible rect. If either ball size is still zero,
     * both are measured again on the next call.
     */
    private void caculateBallWidth() {
        if (mCircleWidth == 0) {
            Rect bounds = new Rect();
            mGroupActivity.mAlgorithmScheduleProgressBar.getGlobalVisibleRect(bounds);
            mCircleWidth = bounds.bottom - bounds.top;
        }
        if (mBallSuccessWidth == 0 || mBallEndWidth == 0) {
            Rect boundsSuscess = new Rect();
            mBallSuccessImageView.getGlobalVisibleRect(boundsSuscess);
            mBallSuccessWidth = boundsSuscess.bottom - boundsSuscess.top;
            Rect boundsEnd = new Rect();
            mBallEndImageView.getGlobalVisibleRect(boundsEnd);
            mBallEndWidth = boundsEnd.bottom - boundsEnd.top;
        }
    }

    private boolean isHeadMove() {
        boolean result =
                null != mCurrentLivenessAction && !StringUtil.isNullorEmpty(mCurrentLivenessAction.getName()) && mCurrentLivenessAction.getName().equals(LivenessAction.ACTION_HEAD);
        Log.d(TAG, "isHeadMove: " + mCurrentLivenessAction);
        return result;
    }

    /**
     * Places the target ball and the arrow for the given action orientation (0, 3, 6 or 9).
     */
    private void setBallAndArrowInitLocation(int direction) {
        // Measuring at placement time means setSuccessBallLocation later reuses the mCircleWidth
        // cached here.
        caculateBallWidth();
        // Each case gives the target ball a full circle-width margin on one side, the arrow half
        // of that, and a rotation. With a circle of 400 and an end ball of 80, direction 0 yields
        // an end-ball bottom margin of 200, an arrow bottom margin of 100 and a shift bottom of
        // 320. Vertical directions subtract the end ball size from the shift; horizontal ones do
        // not.
        switch (direction) {
            case 0:
                setMargins(mBallEndImageView, 0, 0, 0, mCircleWidth);
                mArrowImageView.setRotation(270);
                setMargins(mArrowImageView, 0, 0, 0, mCircleWidth / 2);
                mBallShiftRect = new Rect(0, 0, 0, mCircleWidth - mBallEndWidth);
                break;
            case 3:
                setMargins(mBallEndImageView, mCircleWidth, 0, 0, 0);
                mArrowImageView.setRotation(0);
                setMargins(mArrowImageView, mCircleWidth / 2, 0, 0, 0);
                mBallShiftRect = new Rect(mCircleWidth, 0, 0, 0);
                break;
            case 6:
                setMargins(mBallEndImageView, 0, mCircleWidth, 0, 0);
                mArrowImageView.setRotation(90);
                setMargins(mArrowImageView, 0, mCircleWidth / 2, 0, 0);
                mBallShiftRect = new Rect(0, mCircleWidth - mBallEndWidth, 0, 0);
                break;
            case 9:
                setMargins(mBallEndImageView, 0, 0, mCircleWidth, 0);
                mArrowImageView.setRotation(180);
                setMargins(mArrowImageView, 0, 0, mCircleWidth / 2, 0);
                mBallShiftRect = new Rect(0, 0, mCircleWidth, 0);
                break;
            // Any other direction leaves the margins and mBallShiftRect untouched, yet the balls
            // and arrow are still made visible below.
            default:
                break;
        }

        mBallStartImageView.setVisibility(View.VISIBLE);
        mBallEndImageView.setVisibility(View.VISIBLE);
        BioLog.i("Dana" + "mArrowImageView.setVisibility(View.VISIBLE) setBallAndArrowInitLocation ");
        mArrowImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Resets margins and rotation and hides the success ball; it does not change the visibility of
     * the start or end balls.
     */
    private void initBall() {
        setMargins(mBallStartImageView, 0, 0, 0, 0);
        setMargins(mBallEndImageView, 0, 0, 0, 0);
        setMargins(mBallSuccessImageView, 0, 0, 0, 0);
        mBallSuccessImageView.setVisibility(View.INVISIBLE);
        mArrowImageView.setRotation(0);
    }

    private void dismissBallAndArrow() {
        BioLog.i(TAG, "dismissBallAndArrow");
        // INVISIBLE keeps the balls' layout space, while the arrow is removed from layout with
        // GONE.
        mBallStartImageView.setVisibility(View.INVISIBLE);
        mBallEndImageView.setVisibility(View.INVISIBLE);
        mArrowImageView.setVisibility(View.GONE);
        if (mBallSuccessImageView.getVisibility() == View.VISIBLE) {
            mBallSuccessImageView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Hides the start and end balls and puts the success ball on the same edge, at the same full
     * circle-width distance, where the target ball was placed for that direction; other directions
     * change nothing.
     */
    private void setSuccessBallLocation(int direction) {
        switch (direction) {
            case 0:
            case 6:
                setMargins(mBallEndImageView, 0, 0, 0, 0);
                setMargins(mBallStartImageView, 0, 0, 0, 0);
                mBallStartImageView.setVisibility(View.INVISIBLE);
                mBallEndImageView.setVisibility(View.INVISIBLE);
                mArrowImageView.setVisibility(View.GONE);
                if (direction == 6) {
                    setMargins(mBallSuccessImageView, 0, mCircleWidth, 0, 0);
                } else {
                    setMargins(mBallSuccessImageView, 0, 0, 0, mCircleWidth);
                }
                mBallSuccessImageView.setVisibility(View.VISIBLE);
                break;
            case 3:
            case 9:
                setMargins(mBallEndImageView, 0, 0, 0, 0);
                setMargins(mBallStartImageView, 0, 0, 0, 0);
                mBallStartImageView.setVisibility(View.INVISIBLE);
                mBallEndImageView.setVisibility(View.INVISIBLE);
                mArrowImageView.setVisibility(View.GONE);
                if (direction == 9) {
                    setMargins(mBallSuccessImageView, 0, 0, mCircleWidth, 0);
                } else {
                    setMargins(mBallSuccessImageView, mCircleWidth, 0, 0, 0);
                }
                mBallSuccessImageView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Sets layout margins. Each value is halved, so callers pass full distances: a
     * width of 400 becomes a 200 px margin. The view's parameters must be
     * FrameLayout.LayoutParams, or the cast throws.
     */
    private void setMargins(ImageView imageView, int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.leftMargin = left / 2;
        layoutParams.rightMargin = right / 2;
        layoutParams.topMargin = top / 2;
        layoutParams.bottomMargin = bottom / 2;
        // Setting the params back is what applies the changed margins to the view.
        imageView.setLayoutParams(layoutParams);
    }
}
