/*
 * Generic single-method callback that delivers one result of type T.
 */
package com.drabelio.webcontainer.plugin;

public interface H5PluginCallback<T> {
    void onResult(T t);
}
