/*
 * Supplies the shared key/value extras written into every formatted record.
 */
package com.drabelio.stack.lite.aplog.core.layout;

import java.util.Map;

/**
 * layout的扩展参数
 */
public interface LayoutExtParams {
    
    public Map<String, String> getExtParams();
}
