package com.alipay.mobile.security.bio.service;

import java.util.ArrayList;
import java.util.List;

/**
 * A product's entry in the framework: the apps it offers and its modules. Subclasses have a public
 * no-arg constructor, since BioServiceManager creates them by name.
 */
public abstract class BioMetaInfo {
    /**
     * Read in insertion order: the first application matching both type and action wins.
     */
    private final List<BioAppDescription> mApplications = new ArrayList<>();

    public void addApplication(BioAppDescription description) {
        mApplications.add(description);
    }

    public List<BioAppDescription> getApplications() {
        return mApplications;
    }

    public abstract List<ZLZModule> getModules();

    /**
     * Helper for getModules implementations; the three values are set as given.
     */
    protected ZLZModule newModule(String name, int index, int version) {
        ZLZModule module = new ZLZModule();
        module.setName(name);
        module.setIndex(index);
        module.setVersion(version);
        return module;
    }
}
