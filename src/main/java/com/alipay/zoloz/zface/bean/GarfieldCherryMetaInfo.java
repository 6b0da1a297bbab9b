/*
 * Registers GarfieldActivity as both the app name and the interface name of a biometric
 * application with type 100 and action 1993.
 */
package com.alipay.zoloz.zface.bean;

import com.alipay.mobile.security.bio.service.BioAppDescription;
import com.alipay.mobile.security.bio.service.BioMetaInfo;
import com.alipay.mobile.security.bio.service.ZLZModule;
import com.alipay.zoloz.zface.ui.GarfieldActivity;

import java.util.ArrayList;
import java.util.List;

public class GarfieldCherryMetaInfo extends BioMetaInfo {

    public GarfieldCherryMetaInfo() {
        BioAppDescription application = new BioAppDescription();
        application.setBioType(100);
        application.setBioAction(1993);
        application.setAppName(GarfieldActivity.class.getName());
        application.setAppInterfaceName(GarfieldActivity.class.getName());
        addApplication(application);
    }

    @Override
    public List<ZLZModule> getModules() {
        // Builds a new list on every call, holding a single UI module with index 5 and version 1.
        List<ZLZModule> moduleList = new ArrayList<>();

        ZLZModule moduleFaceDragonFly = new ZLZModule();
        moduleFaceDragonFly.setName("faceDragonflyUI");
        moduleFaceDragonFly.setIndex(5);
        moduleFaceDragonFly.setVersion(1);

        moduleList.add(moduleFaceDragonFly);
        return moduleList;
    }
}
