/*
 * Turns one AbsLog into a LogLayout. BehaviorLogLayout reads the context given by setLogContext
 * inside layout, so that context is set first.
 */
package com.drabelio.stack.lite.aplog.core.layout;

import com.drabelio.stack.lite.aplog.core.AbsLog;
import com.drabelio.stack.lite.aplog.core.LogContextImpl;

public interface AbsLayout<T extends AbsLog> {

    public void setLogContext(LogContextImpl logContext);
    /**
     * 生成原子日志，返回格式化好的日志内容，以及logCategory
     * @param log AbsLog类型
     * @return {@link LogLayout}
     */
    public LogLayout layout(T log);
}
