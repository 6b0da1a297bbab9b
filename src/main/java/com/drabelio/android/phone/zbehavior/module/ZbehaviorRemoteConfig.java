/*
 * Serializable remote configuration. It holds an input type (enroll or verify, null by default)
 * and an input mode (screen 0 or captcha 1, screen by default). It also holds an env value
 * defaulting to 1 and a list of BehaviorModule entries.
 */
package com.drabelio.android.phone.zbehavior.module;

import java.io.Serializable;
import java.util.ArrayList;

public class ZbehaviorRemoteConfig implements Serializable {
    public static final String INPUT_TYPE_ENROLL = "enroll";
    public static final String INPUT_TYPE_VERIFY = "verify";

    private String inputType = null;
    /**
     * The initializer can use a constant declared further down because static final int constants
     * are compile-time constants.
     */
    private int inputMode = INPUT_MODE_SCREEN;
    public final static int INPUT_MODE_SCREEN = 0;
    public final static int INPUT_MODE_CAPTCHA = 1;

    private int env = 1;

    private ArrayList<BehaviorModule> modules = new ArrayList<>();

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public int getInputMode() {
        return inputMode;
    }

    public void setInputMode(int inputMode) {
        this.inputMode = inputMode;
    }

    public int getEnv() {
        return env;
    }

    public void setEnv(int env) {
        this.env = env;
    }

    /**
     * Returns the stored list itself, so a caller's changes alter this config.
     */
    public ArrayList<BehaviorModule> getModules() {
        return modules;
    }

    public void setModules(ArrayList<BehaviorModule> modules) {
        this.modules = modules;
    }
}
