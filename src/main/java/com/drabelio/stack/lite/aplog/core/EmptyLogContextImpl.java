package com.drabelio.stack.lite.aplog.core;

/**
 * an empty implementation emulation to {@link LogContextImpl}, ignoring all calls
 *
 *
 */
public class EmptyLogContextImpl implements ILogContext {
    @Override
    public void appendLog(AbsLog log) {
        //do nothing,ignore this log.
    }

    @Override
    public void triggerUpload() {

    }

    @Override
    public String getAppVersion() {
        // No version is available here, so callers must handle null.
        return null;
    }

}
