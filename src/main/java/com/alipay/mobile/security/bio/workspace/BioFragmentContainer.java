package com.alipay.mobile.security.bio.workspace;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alipay.mobile.security.bio.api.BioResponse;
import com.alipay.mobile.security.bio.service.BioAppDescription;
import com.alipay.mobile.security.bio.service.BioServiceManager;

/**
 * The activity a product's screen runs in. It reads the description that BioServiceManager put in
 * its Intent, and hands its response back to the caller.
 */
public class BioFragmentContainer extends FragmentActivity {
    protected BioAppDescription mBioAppDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the Intent carries no description, for example when the activity was started
        // some other way than by BioServiceManager.
        mBioAppDescription = (BioAppDescription) getIntent().getSerializableExtra(BioAppDescription.class.getName());
    }

    public BioAppDescription getAppDescription() {
        return mBioAppDescription;
    }

    /**
     * Only the first response reaches the caller; the manager drops any later one.
     */
    public void sendResponse(BioFragmentResponse fragmentResponse) {
        BioResponse response = new BioResponse();
        // errorCode becomes result; suggest is not carried over.
        response.setSuccess(fragmentResponse.isSucess);
        response.setResult(fragmentResponse.errorCode);
        response.setResultMessage(fragmentResponse.resultMessage);
        response.setToken(fragmentResponse.token);
        response.subCode = fragmentResponse.subCode;
        response.subMsg = fragmentResponse.subMsg;
        response.setExt(fragmentResponse.ext);
        // Throws when no BioServiceManager has been made in this process.
        BioServiceManager.getCurrentInstance().sendResponse(response);
    }

    /**
     * Closes the screen; without animation the window leaves at once.
     */
    public void finishActivity(boolean animation) {
        finish();
        if (!animation) {
            // Must come after finish() so that no closing animation plays in its place.
            overridePendingTransition(0, 0);
        }
    }
}
