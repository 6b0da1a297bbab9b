/*
 * Runs one behavior-capture session inside a bio fragment container. It reads the JSON config from
 * the app description and picks one of four captcha fragments or the screen fragment. The chosen
 * fragment is loaded by class name into a full-screen FrameLayout. onCreate does the setup in a
 * fixed order: it checks its inputs, sizes the title band, registers the record service, applies
 * the locale, writes start events, registers this activity as the FalconTaskManager callback,
 * builds the container and binds the fragment. A result later reaches onResult, which writes exit
 * events, turns the return code into a BioFragmentResponse, sends it and finishes the activity.
 */
package com.drabelio.android.phone.zbehavior.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.mobile.security.bio.service.BioUploadResult;
import com.alipay.mobile.security.bio.service.local.apsecurity.ApSecurityService;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.mobile.security.bio.workspace.BioFragmentContainer;
import com.alipay.mobile.security.bio.workspace.BioFragmentResponse;
import com.ap.drabelio.hot.reload.ViewLoadService;
import com.drabelio.android.phone.zbehavior.cardmanager.CardManagerCallBack;
import com.drabelio.android.phone.zbehavior.cardmanager.FalconTaskManager;
import com.drabelio.android.phone.zbehavior.cardmanager.ZbehaviorResponse;
import com.drabelio.android.phone.zbehavior.constant.BehaviorCodeConstants;
import com.drabelio.android.phone.zbehavior.fragment.BaseBehaviorFragment;
import com.drabelio.android.phone.zbehavior.module.ZbehaviorRemoteConfig;
import com.drabelio.android.phone.zbehavior.service.ZbehaviorRecordService;
import com.drabelio.android.phone.zbehavior.utils.ZbehaviorRecordManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import drabelio.ap.com.toolkit.R2;
import drabelio.ap.com.toolkit.ui.DialogHelper;

/**
 * The activity implements CardManagerCallBack so that onCreate can register it with
 * FalconTaskManager and onResult can then receive ZbehaviorResponse objects from it.
 */
public class BehaviorActivity extends BioFragmentContainer implements CardManagerCallBack {
    /**
     * Built by initContainerView; its id (android.R.id.primary) is the fragment container id and
     * is also part of the fragment tag.
     */
    private FrameLayout mContainerView;
    /**
     * The fragment bound by bindActivityFragment; back presses and motion events go to it only
     * when it is a BaseBehaviorFragment.
     */
    protected Fragment mFragment;
    /**
     * The raw config string from the app description, copied in recordStartZbehavior and logged as
     * the "params" of the start event.
     */
    private String mProtocolConfig;
    private ZbehaviorRecordService mRecordService;
    /**
     * Fully qualified class name of the fragment to load. changeFragment sets it and
     * bindActivityFragment reads it, so an empty value would make Class.forName fail.
     */
    protected String mTarget = "";
    /**
     * Each bind hands the same Bundle to the fragment, either set directly or merged by putAll.
     */
    protected Bundle mArgs = new Bundle();
    /**
     * Height in pixels of the top band, 48dp plus the status bar. It is passed to fragments as
     * "title_height" and used to test touch positions.
     */
    private int mTitleHeight = 0;

    /**
     * Registers ZbehaviorRecordService under its class name; this must happen before
     * recordStartZbehavior looks the service up.
     */
    private void injectRecordService() {
        BioServiceManager.getCurrentInstance().putBioService(ZbehaviorRecordService.class.getName(), ZbehaviorRecordService.class);
    }

    /**
     * Parses the config again and maps the captcha type to a fragment class: "shake"→0, "press"→1,
     * "swipe"→2, "flip"→3. For example "swipe" gives index 2 and the Swipe fragment. Any other
     * string leaves the index at -1, which logs and finishes without binding.
     */
    protected void changeFragment() {
        try {
            ZbehaviorRemoteConfig zbehaviorRemoteConfig = JSON.parseObject(this.mBioAppDescription.getCfg(), ZbehaviorRemoteConfig.class);
            int inputMode = 0;
            if (zbehaviorRemoteConfig.getInputMode() == ZbehaviorRemoteConfig.INPUT_MODE_CAPTCHA) {
                // Only the first module's captcha type counts; an empty module list or a null type
                // throws, and the catch below finishes the activity.
                String captchaType = zbehaviorRemoteConfig.getModules().get(0).getColl().getCaptchaType();
                int captchaIndex = -1;
                switch (captchaType) {
                    case "shake":
                        captchaIndex = 0;
                        break;
                    case "press":
                        captchaIndex = 1;
                        break;
                    case "swipe":
                        captchaIndex = 2;
                        break;
                    case "flip":
                        captchaIndex = 3;
                        break;
                    default:
                        break;
                }
                if (captchaIndex == 0) {
                    this.mTarget = "com.drabelio.android.phone.zbehavior.fragment.ZbehaviorCaptchaShakeFragment";
                } else if (captchaIndex == 1) {
                    this.mTarget = "com.drabelio.android.phone.zbehavior.fragment.ZbehaviorCaptchaPressFragment";
                } else if (captchaIndex == 2) {
                    this.mTarget = "com.drabelio.android.phone.zbehavior.fragment.ZbehaviorCaptchaSwipeFragment";
                } else if (captchaIndex == 3) {
                    this.mTarget = "com.drabelio.android.phone.zbehavior.fragment.ZbehaviorCaptchaFlipFragment";
                } else {
                    BioLog.e("error_mTarget " + this.mTarget);
                    finish();
                    return;
                }
            } else {
                // Any input mode other than captcha uses the screen fragment.
                this.mTarget = "com.drabelio.android.phone.zbehavior.fragment.ZbehaviorScreenFragment";
            }
            this.mArgs.putSerializable("bio", this.mBioAppDescription);
            this.mArgs.putSerializable("config", zbehaviorRemoteConfig);
            // Zero or negative input modes are passed on as 0.
            if (zbehaviorRemoteConfig.getInputMode() > 0) {
                inputMode = zbehaviorRemoteConfig.getInputMode();
            }
            this.mArgs.putInt("input_mode", inputMode);
            this.mArgs.putString("input_type", zbehaviorRemoteConfig.getInputType());
            // A parse or lookup failure lands in the catch and finishes the activity;
            // bindActivityFragment runs only once all arguments are in the Bundle.
            this.mArgs.putInt("title_height", this.mTitleHeight);
        } catch (Exception e) {
            BioLog.e(e);
            finish();
            return;
        }
        bindActivityFragment();
    }

    /**
     * Sets the resources locale from a tag such as "en-US", which splits into language "en" and
     * country "US". A tag with no dash is used whole as the language. A dashed tag that splits
     * into none or three or more parts keeps the current locale. Errors are logged and ignored,
     * and a null name does nothing.
     */
    private void updateLocale(String localeName) {
        if (localeName != null) {
            try {
                Configuration configuration = getResources().getConfiguration();
                Locale locale = null;
                if (localeName.contains("-")) {
                    String[] split = localeName.split("-");
                    if (split.length == 2) {
                        locale = new Locale(split[0], split[1]);
                    } else if (split.length == 1) {
                        locale = new Locale(split[0]);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        locale = getResources().getConfiguration().getLocales().get(0);
                    } else {
                        locale = getResources().getConfiguration().locale;
                    }
                } else {
                    locale = new Locale(localeName);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    configuration.setLocale(locale);
                } else {
                    configuration.locale = new Locale(localeName);
                }
                // Writes the change into the base context's Resources, so resources loaded later
                // in onCreate use the new locale.
                getBaseContext().getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
            } catch (Exception e) {
                BioLog.e(e);
            }
        }
    }

    /**
     * Points the shared ViewLoadService at this activity, so views it loads get this activity's
     * context.
     */
    private void updateViewLoadServiceContext() {
        ViewLoadService viewLoadService = BioServiceManager.getCurrentInstance().getBioService(ViewLoadService.class);
        viewLoadService.setContext(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Window features must be requested before content is set, so this runs before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Portrait is fixed before super.onCreate, so the title band height below matches the
        // layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(bundle);
        // Without a service manager or an app description nothing else can run, so the activity
        // logs and finishes at once.
        if (BioServiceManager.getCurrentInstance() == null) {
            BioLog.e(new IllegalStateException("null == BioServiceManager.getCurrentInstance()"));
            finish();
            return;
        }
        if (this.mBioAppDescription == null) {
            BioLog.e(new IllegalStateException("null == mBioAppDescription"));
            finish();
            return;
        }
        // Example: density 3.0 and a 72px status bar give 48×3 + 72 = 216px. Any touch at y ≤ 216
        // falls in the title band.
        this.mTitleHeight = (int) (getResources().getDisplayMetrics().density * 48.0f) + getStatusBarHeight();
        injectRecordService();
        // The locale is applied before the container and fragment are built, so their resources
        // load in it.
        updateLocale(this.mBioAppDescription.getExtProperty().get("locale"));
        updateViewLoadServiceContext();
        recordStartZbehavior();
        // The callback is registered before the fragment exists, so no result from the fragment
        // can arrive before this activity listens for it.
        FalconTaskManager.getInstance().registerCallback(this);
        // The container must exist before changeFragment, because bindActivityFragment reads its
        // id.
        initContainerView();
        changeFragment();
    }

    /**
     * Fetches the record service if it is not already held, then attaches common properties:
     * product id, SDK version, bistoken and apdid token. It then writes a "startZbehavior" event
     * with the raw config and device brand, followed by a "ztech_enter" event.
     */
    private void recordStartZbehavior() {
        if (this.mRecordService == null) {
            this.mRecordService = BioServiceManager.getCurrentInstance().getBioService(ZbehaviorRecordService.class);
        }
        this.mProtocolConfig = this.mBioAppDescription.getCfg();
        HashMap<String, String> extProperties = new HashMap<>();
        extProperties.put("productId", "drabelio_zbehavior");
        extProperties.put("sdkVersion", "1.0");
        extProperties.put("bisToken", this.mBioAppDescription.getBistoken());
        // The static token is tried first; the ApSecurityService instance is asked only when that
        // is empty. The value may still be empty or null when it is stored.
        String staticApDidToken = ApSecurityService.getStaticApDidToken();
        if (TextUtils.isEmpty(staticApDidToken)) {
            ApSecurityService apSecurityService = BioServiceManager.getCurrentInstance().getBioService(ApSecurityService.class);
            if (apSecurityService != null) {
                staticApDidToken = apSecurityService.getApDidToken();
            }
        }
        extProperties.put("apdidToken", staticApDidToken);
        this.mRecordService.addExtProperties(extProperties);
        HashMap<String, String> startParams = new HashMap<>();
        startParams.put("params", this.mProtocolConfig);
        startParams.put("deviceBrand", Build.BRAND);
        this.mRecordService.write("startZbehavior", startParams);
        HashMap<String, String> enterParams = new HashMap<>();
        try {
            // "module" is "captcha" only for the captcha input mode, otherwise "screen";
            // "hasAcceleration" is "1" when an accelerometer exists. If parsing throws, the enter
            // event is still written, with whatever keys were set before the failure.
            enterParams.put("module", JSON.parseObject(this.mBioAppDescription.getCfg(), ZbehaviorRemoteConfig.class).getInputMode() == ZbehaviorRemoteConfig.INPUT_MODE_CAPTCHA ? "captcha" : "screen");
            if (((SensorManager) getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
                enterParams.put("hasAcceleration", "0");
            } else {
                enterParams.put("hasAcceleration", "1");
            }
        } catch (Exception e) {
            BioLog.e(e);
        }
        this.mRecordService.write("ztech_enter", enterParams);
    }

    private void initContainerView() {
        this.mContainerView = new FrameLayout(this);
        this.mContainerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // A fixed framework id gives the container a stable id, so the fragment tag built from it
        // stays the same across bindings.
        this.mContainerView.setId(android.R.id.primary);
        setContentView(this.mContainerView);
    }

    /**
     * Loads mTarget with the activity's class loader and reuses any fragment already added under
     * the same tag. If none exists, it creates one through its no-argument constructor and
     * replaces the container content with it. A missing class, a class that is not a
     * BaseBehaviorFragment, or a failed construction all end in alertSystemError.
     */
    private void bindActivityFragment() {
        BaseBehaviorFragment fragment;
        ClassLoader classLoader = getClassLoader();
        try {
            Class<?> cls = Class.forName(this.mTarget, true, classLoader);
            try {
                String tag = makeTag(this.mContainerView.getId(), cls.getName());
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                BaseBehaviorFragment baseBehaviorFragment = (BaseBehaviorFragment) supportFragmentManager.findFragmentByTag(tag);
                if (baseBehaviorFragment != null) {
                    // A reused fragment with no arguments gets mArgs; setArguments throws
                    // IllegalStateException once the fragment's state is saved, and that case is
                    // swallowed. A fragment that already has arguments gets mArgs merged in, so
                    // new keys overwrite old ones.
                    if (baseBehaviorFragment.getArguments() == null) {
                        try {
                            baseBehaviorFragment.setArguments(this.mArgs);
                        } catch (IllegalStateException ignored) {
                        }
                    } else {
                        baseBehaviorFragment.getArguments().putAll(this.mArgs);
                    }
                    transaction.attach(baseBehaviorFragment);
                    fragment = baseBehaviorFragment;
                } else {
                    BaseBehaviorFragment newFragment = (BaseBehaviorFragment) cls.newInstance();
                    newFragment.setArguments(this.mArgs);
                    transaction.replace(this.mContainerView.getId(), newFragment, tag);
                    fragment = newFragment;
                }
                // commitAllowingStateLoss lets the transaction commit even after the activity's
                // state has been saved, at the cost of that change being lost if the state is
                // restored.
                transaction.commitAllowingStateLoss();
                this.mFragment = fragment;
            } catch (Exception e) {
                BioLog.e(e);
                alertSystemError();
            }
        } catch (ClassNotFoundException e2) {
            BioLog.e(e2);
            alertSystemError();
        }
    }

    /**
     * Shows one dialog with the system error texts and records that it appeared. Pressing the
     * button dismisses it and reports code 205, which onResult maps to ERROR_SYSTEM.
     */
    protected void alertSystemError() {
        DialogHelper dialogHelper = new DialogHelper(this);
        if (dialogHelper.isShowing()) {
            return;
        }
        new ZbehaviorRecordManager().recordAlertAppear("systemException_error");
        dialogHelper.alert(R2.string.system_error_title(), R2.string.system_error_msg(), R2.string.system_error_got_it(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                BehaviorActivity.this.responseWithCode(205, null);
            }
        }, null, null);
    }

    /**
     * Wraps a return code and optional upload result and passes them to
     * FalconTaskManager.transResult, the same manager this activity registered with in onCreate.
     */
    private void responseWithCode(int retCode, BioUploadResult bioUploadResult) {
        ZbehaviorResponse zbehaviorResponse = new ZbehaviorResponse();
        zbehaviorResponse.retCode = retCode;
        zbehaviorResponse.bioUploadResult = bioUploadResult;
        FalconTaskManager.getInstance().transResult(zbehaviorResponse);
    }

    /**
     * Example: "BehaviorActivity:<container id>:<fragment class name>". getSimpleName reflects the
     * runtime class, so a subclass produces a different tag.
     */
    private String makeTag(int containerId, String className) {
        return getClass().getSimpleName() + ":" + containerId + ":" + className;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = this.mFragment;
        // A BaseBehaviorFragment that returns true from onBackPressed has handled the key. The
        // default behavior runs when the fragment returns false or no such fragment is bound.
        boolean onBackPressed = fragment instanceof BaseBehaviorFragment ? !((BaseBehaviorFragment) fragment).onBackPressed() : true;
        if (onBackPressed) {
            super.onBackPressed();
        }
    }

    @Override
    public void onResult(ZbehaviorResponse zbehaviorResponse) {
        Map<String, String> endParams = new HashMap<>();
        endParams.put("zbehaviorResult", Integer.toString(zbehaviorResponse.retCode));
        if (this.mRecordService == null) {
            this.mRecordService = BioServiceManager.getCurrentInstance().getBioService(ZbehaviorRecordService.class);
        }
        Map<String, String> exitParams = new HashMap<>();
        try {
            // The exit "module" value uses the same captcha/screen rule as the enter event; a
            // parse failure leaves the key out.
            exitParams.put("module", JSON.parseObject(this.mBioAppDescription.getCfg(), ZbehaviorRemoteConfig.class).getInputMode() == ZbehaviorRemoteConfig.INPUT_MODE_CAPTCHA ? "captcha" : "screen");
        } catch (Exception e) {
            BioLog.e(e);
        }
        this.mRecordService.write("ztech_exit", exitParams);
        this.mRecordService.write("endZbehavior", endParams);
        if (zbehaviorResponse != null) {
            BioFragmentResponse bioFragmentResponse = new BioFragmentResponse();
            if (zbehaviorResponse.bioUploadResult != null) {
                bioFragmentResponse.isSucess = zbehaviorResponse.bioUploadResult.productRetCode == 1001;
                bioFragmentResponse.suggest = zbehaviorResponse.bioUploadResult.productRetCode;
                bioFragmentResponse.resultMessage = zbehaviorResponse.bioUploadResult.subMsg;
                bioFragmentResponse.ext.put("upload_response", JSON.toJSONString(zbehaviorResponse.bioUploadResult));
            }
            bioFragmentResponse.errorCode = zbehaviorResponse.retCode;
            bioFragmentResponse.ext.putAll(zbehaviorResponse.ext);
            bioFragmentResponse.token = getAppDescription().getBistoken();
            int retCode = zbehaviorResponse.retCode;
            // 205→ERROR_SYSTEM, 209→TOO_MANY_FAIL, 202→INTERRUPT, 203→TIME_OUT, 207→NETWORK_BAD,
            // 301→USER_QUIT. For 208 the server's subCode and subMsg are used when an upload
            // result exists, otherwise FAIL_RETRY. Any other code leaves the sub code unset.
            if (retCode == 205) {
                bioFragmentResponse.subCode = BehaviorCodeConstants.ERROR_SYSTEM;
                bioFragmentResponse.subMsg = BehaviorCodeConstants.getMessage(bioFragmentResponse.subCode);
            } else if (retCode == 209) {
                bioFragmentResponse.subCode = BehaviorCodeConstants.TOO_MANY_FAIL;
                bioFragmentResponse.subMsg = BehaviorCodeConstants.getMessage(bioFragmentResponse.subCode);
            } else if (retCode == 202) {
                bioFragmentResponse.subCode = BehaviorCodeConstants.INTERRUPT;
                bioFragmentResponse.subMsg = BehaviorCodeConstants.getMessage(bioFragmentResponse.subCode);
            } else if (retCode == 203) {
                bioFragmentResponse.subCode = BehaviorCodeConstants.TIME_OUT;
                bioFragmentResponse.subMsg = BehaviorCodeConstants.getMessage(bioFragmentResponse.subCode);
            } else if (retCode == 207) {
                bioFragmentResponse.subCode = BehaviorCodeConstants.NETWORK_BAD;
                bioFragmentResponse.subMsg = BehaviorCodeConstants.getMessage(bioFragmentResponse.subCode);
            } else if (retCode == 208) {
                if (zbehaviorResponse.bioUploadResult != null) {
                    bioFragmentResponse.subCode = zbehaviorResponse.bioUploadResult.subCode;
                    bioFragmentResponse.subMsg = zbehaviorResponse.bioUploadResult.subMsg;
                } else {
                    bioFragmentResponse.subCode = BehaviorCodeConstants.FAIL_RETRY;
                    bioFragmentResponse.subMsg = BehaviorCodeConstants.getMessage(bioFragmentResponse.subCode);
                }
            } else if (retCode == 301) {
                bioFragmentResponse.subCode = BehaviorCodeConstants.USER_QUIT;
                bioFragmentResponse.subMsg = BehaviorCodeConstants.getMessage(bioFragmentResponse.subCode);
            }
            sendResponse(bioFragmentResponse);
            finishActivity(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every touch event goes to a bound BaseBehaviorFragment first and then through normal
     * dispatch, whether or not it lies in the title band. The return value always comes from the
     * normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Only the first pointer's y is compared with mTitleHeight.
        if (motionEvent.getY(0) <= this.mTitleHeight) {
            MotionEvent obtain = MotionEvent.obtain(motionEvent);
            obtain.setAction(MotionEvent.ACTION_UP);
            if (this.mFragment instanceof BaseBehaviorFragment) {
                ((BaseBehaviorFragment) this.mFragment).dispatchTouchEvent(motionEvent);
            }
            obtain.recycle();
            return super.dispatchTouchEvent(motionEvent);
        }
        if (this.mFragment instanceof BaseBehaviorFragment) {
            ((BaseBehaviorFragment) this.mFragment).dispatchTouchEvent(motionEvent);
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Generic motion events such as hover follow the same path: the fragment sees each one first,
     * then normal dispatch decides the return value.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent motionEvent) {
        if (motionEvent.getY(0) <= this.mTitleHeight) {
            MotionEvent obtain = MotionEvent.obtain(motionEvent);
            obtain.setAction(MotionEvent.ACTION_HOVER_EXIT);
            if (this.mFragment instanceof BaseBehaviorFragment) {
                ((BaseBehaviorFragment) this.mFragment).dispatchGenericMotionEvent(motionEvent);
            }
            obtain.recycle();
            return super.dispatchGenericMotionEvent(motionEvent);
        }
        if (this.mFragment instanceof BaseBehaviorFragment) {
            ((BaseBehaviorFragment) this.mFragment).dispatchGenericMotionEvent(motionEvent);
        }
        return super.dispatchGenericMotionEvent(motionEvent);
    }

    /**
     * Uses the platform "status_bar_height" dimension when it exists. Otherwise it estimates 24dp
     * on API 23 and up or 25dp below, rounded up. Example: density 2.75 on API 23 gives ceil(24 ×
     * 2.75) = 66px.
     */
    private int getStatusBarHeight() {
        Resources resources = getResources();
        int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            return resources.getDimensionPixelSize(identifier);
        }
        return (int) Math.ceil((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 24 : 25) * resources.getDisplayMetrics().density);
    }
}
