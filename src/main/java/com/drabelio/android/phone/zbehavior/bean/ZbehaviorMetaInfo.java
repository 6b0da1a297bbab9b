/*
 * Registers biometric meta information whose single application entry points at BehaviorActivity
 * as both app name and interface name. The constructor builds one BioAppDescription with bio type
 * 211 and action 0 and adds it through addApplication. getModules declares the three ZLZModule
 * entries this component needs, each made by newModule.
 */
package com.drabelio.android.phone.zbehavior.bean;

import com.alipay.biometrics.common.proguard.INotProguard;
import com.alipay.mobile.security.bio.service.BioAppDescription;
import com.alipay.mobile.security.bio.service.BioMetaInfo;
import com.alipay.mobile.security.bio.service.ZLZModule;
import com.drabelio.android.phone.zbehavior.activities.BehaviorActivity;

import java.util.ArrayList;
import java.util.List;

public class ZbehaviorMetaInfo extends BioMetaInfo implements INotProguard {

    public ZbehaviorMetaInfo() {
        BioAppDescription appDescription = new BioAppDescription();
        appDescription.setBioType(211);
        appDescription.setBioAction(0);
        appDescription.setAppName(BehaviorActivity.class.getName());
        appDescription.setAppInterfaceName(BehaviorActivity.class.getName());
        addApplication(appDescription);
    }

    @Override
    public List<ZLZModule> getModules() {
        List<ZLZModule> modules = new ArrayList<>();
        modules.add(newModule("PB", 6, 1));
        modules.add(newModule("behaviorScreenUI", 24, 1));
        modules.add(newModule("behaviorCaptchaUI", 25, 1));
        return modules;
    }
}
