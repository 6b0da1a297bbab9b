/*
 * Registers ZFaceGroupActivity as both the app name and the interface name of a biometric
 * application with type 100 and action 1994, and reports the three UI modules it uses.
 */
package com.alipay.zoloz.zface.group;

import com.alipay.mobile.security.bio.service.BioAppDescription;
import com.alipay.mobile.security.bio.service.BioMetaInfo;
import com.alipay.mobile.security.bio.service.ZLZModule;

import java.util.ArrayList;
import java.util.List;

public class ZFaceGroupMetaInfo extends BioMetaInfo {
    public ZFaceGroupMetaInfo() {
        BioAppDescription application = new BioAppDescription();
        application.setBioType(100);
        application.setBioAction(1994);
        application.setAppName(ZFaceGroupActivity.class.getName());
        application.setAppInterfaceName(ZFaceGroupActivity.class.getName());
        addApplication(application);
    }

    @Override
    public List<ZLZModule> getModules() {

        // Builds a new list on every call. Modules are added in the order falcon, multi-action,
        // photinus, which is not index order (27, 13, 23), and each has version 2.
        List<ZLZModule> moduleList = new ArrayList<>();
        ZLZModule faceFalcon = new ZLZModule();
        faceFalcon.setName("faceFalconUI");
        faceFalcon.setIndex(27);
        faceFalcon.setVersion(2);

        ZLZModule faceMultiAction = new ZLZModule();
        faceMultiAction.setName("faceMultiActionUI");
        faceMultiAction.setIndex(13);
        faceMultiAction.setVersion(2);

        ZLZModule facePhotinus = new ZLZModule();
        facePhotinus.setName("facePhotinusUI");
        facePhotinus.setIndex(23);
        facePhotinus.setVersion(2);
        moduleList.add(faceFalcon);
        moduleList.add(faceMultiAction);
        moduleList.add(facePhotinus);
        return moduleList;
    }

}
