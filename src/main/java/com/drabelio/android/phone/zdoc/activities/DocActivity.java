/*
 * Starts a document scan from the bio app description. It checks the service manager, registers
 * the behaviour record service, points ViewLoadService at itself, parses the remote config and
 * mounts one fragment in a single full-screen container. The fragment's outcome ends the session
 * through onResult, which answers at most once.
 */
package com.drabelio.android.phone.zdoc.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.mobile.security.bio.service.BioUploadResult;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.mobile.security.bio.workspace.BioFragmentContainer;
import com.alipay.mobile.security.bio.workspace.BioFragmentResponse;
import com.ap.drabelio.hot.reload.ViewLoadService;
import com.drabelio.android.phone.zbehavior.service.ZbehaviorRecordService;
import com.drabelio.android.phone.zdoc.fragment.BaseDocWithNineCaptureFragment;
import com.drabelio.android.phone.zdoc.fragment.ZdocScanFancyFragment;
import com.drabelio.android.phone.zdoc.fragment.ZdocScanTasksFragment;
import com.drabelio.android.phone.zdoc.module.ZdocRemoteConfig;

/**
 * Hosts the document scan: the lite/fancy scan fragment for capture modes 2 and 3, the multi-task
 * fragment otherwise. It passes onRestart, window focus and back on to the fragment, and turns the
 * fragment's result into a BioFragmentResponse.
 */
public class DocActivity extends BioFragmentContainer {
    private BaseDocWithNineCaptureFragment mFragment;
    /**
     * Set by the first onResult, so later results are ignored.
     */
    private boolean mResponded;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both are used further down; without them the activity closes before building any view.
        if (BioServiceManager.getCurrentInstance() == null || mBioAppDescription == null) {
            BioLog.e(new IllegalStateException("no bio service manager or description"));
            finish();
            return;
        }
        // Registering here lets ZbehaviorRecordManager.write find the record service; before this,
        // its events are dropped.
        BioServiceManager.getCurrentInstance().putBioService(ZbehaviorRecordService.class.getName(), ZbehaviorRecordService.class);
        // Must come before any fragment exists, so every hot-reloadable text is read through this
        // activity's context and locale.
        BioServiceManager.getCurrentInstance().getBioService(ViewLoadService.class).setContext(this);
        FrameLayout container = new FrameLayout(this);
        // The fixed id lets findFragmentById below find a fragment the system restored after
        // recreation.
        container.setId(android.R.id.primary);
        setContentView(container);
        ZdocRemoteConfig config;
        try {
            // If the config cannot be parsed, the activity closes before any fragment is created.
            config = JSON.parseObject(mBioAppDescription.getCfg(), ZdocRemoteConfig.class);
        } catch (Exception e) {
            BioLog.e(e);
            finish();
            return;
        }
        // After recreation, the restored fragment is reused, so a second one is never stacked on
        // it.
        mFragment = (BaseDocWithNineCaptureFragment) getSupportFragmentManager().findFragmentById(android.R.id.primary);
        if (mFragment == null) {
            int mode = config.getCaptureMode();
            // For example, mode CAPTURE_MODE_FANCY or CAPTURE_MODE_LITE gets the fancy fragment,
            // and any other mode gets the tasks fragment.
            mFragment = mode == ZdocRemoteConfig.CAPTURE_MODE_LITE || mode == ZdocRemoteConfig.CAPTURE_MODE_FANCY
                    ? new ZdocScanFancyFragment() : new ZdocScanTasksFragment();
            Bundle args = new Bundle();
            args.putSerializable("bio", mBioAppDescription);
            args.putSerializable("config", config);
            mFragment.setArguments(args);
            // commitNow attaches the fragment synchronously, so it is in place when onCreate
            // returns.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.primary, mFragment).commitNow();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mFragment != null) {
            mFragment.onRestart();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mFragment != null) {
            mFragment.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment returns true when it has handled back itself; only otherwise does the
        // activity's default back run.
        if (mFragment == null || !mFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Sends the scan's response once and closes: 500 with the server's answer (success is its
     * 1001), or the code the scan ended with (205 system error, 207 network, 209 refused, 301 user
     * quit).
     */
    public void onResult(int retCode, BioUploadResult result) {
        // A second call, such as one after the response was already sent, returns here and sends
        // nothing.
        if (mResponded) {
            return;
        }
        mResponded = true;
        BioFragmentResponse response = new BioFragmentResponse();
        response.errorCode = retCode;
        response.token = mBioAppDescription.getBistoken();
        // With no upload result, only the error code and token are filled in.
        if (result != null) {
            // For example, productRetCode 1001 gives isSucess true and suggest 1001; any other
            // code gives false with that code.
            response.isSucess = result.productRetCode == 1001;
            response.suggest = result.productRetCode;
            response.subCode = result.subCode;
            response.subMsg = result.subMsg;
            response.resultMessage = result.subMsg;
            response.ext.put("upload_response", JSON.toJSONString(result));
        }
        sendResponse(response);
        finishActivity(false);
    }
}
