/*
 * Base fragment that inflates its layout once and reuses that same root view each time the
 * fragment's view is recreated. Subclasses supply the layout id, their view setup in onInitView
 * and an error alert. onCreate creates a handler and looks up the vibrator, and onDestroy later
 * drops every pending message on that handler. The handler holds the fragment only through a weak
 * reference.
 */
package com.drabelio.android.phone.zbehavior.fragment;

import android.app.Service;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alipay.mobile.security.bio.utils.BioLog;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment {

    protected View mRootView;
    protected Vibrator mVibrator;

    protected SafeHandler mSafeHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSafeHandler = new SafeHandler(this);
        mVibrator = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view outlives view destruction, so later calls reuse it instead of inflating
        // again and skip initView.
        if (mRootView == null) {
            try {
                mRootView = inflater.inflate(getLayoutId(), container, false);
            } catch (Throwable t) {
                BioLog.e("BaseCameraPermissionFragment", t);
                alertSystemError();
            }
            initView();
        } else {
            // A view can have only one parent, and adding a child that still has one throws
            // IllegalStateException, so the reused root is first removed from its old container.
            ViewParent parent = mRootView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }

        return mRootView;
    }

    protected void initView() {
        onInitView();
    }

    protected abstract void onInitView();

    /**
     * Looks only inside the inflated root, so this is valid only after onCreateView has set
     * mRootView.
     */
    protected View findViewById(@IdRes int id) {
        return mRootView.findViewById(id);
    }

    protected abstract @LayoutRes
    int getLayoutId();

    /**
     * Default is false; subclasses override it to report that they handled the back press
     * themselves.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
        // A null token makes Handler remove every callback and message queued on mSafeHandler.
        mSafeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected abstract void alertSystemError();

    /**
     * The weak reference keeps queued messages from holding the fragment reachable. Once the
     * fragment is collected, messages are dropped; otherwise they fall through to
     * Handler.handleMessage.
     */
    public static class SafeHandler extends Handler {
        private WeakReference<BaseFragment> baseFragmentWeakReference;

        public SafeHandler(BaseFragment baseFragment) {
            baseFragmentWeakReference = new WeakReference<>(baseFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (baseFragmentWeakReference == null || baseFragmentWeakReference.get() == null) {
                return;
            }

            super.handleMessage(msg);
        }
    }
}
