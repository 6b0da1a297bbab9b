/*
 * Keeps the LayoutExtParams given at construction and hands its shared key/value extras to
 * subclasses, which write them into every formatted record.
 */
package com.drabelio.stack.lite.aplog.core.layout;

import com.drabelio.stack.lite.aplog.core.AbsLog;

import java.util.Map;

public abstract class AbsMasLoyout<T extends AbsLog > implements AbsLayout<T> {

    private LayoutExtParams mLayoutExtParams; //获取其扩展参数
    public AbsMasLoyout(LayoutExtParams layoutExtParams) {
        this.mLayoutExtParams = layoutExtParams;
    }
    
    /**
     * 扩展属性，用于部分公用字段的扩展，可以在{@link LayoutExtParams}中添加
     * @return Map类型的扩展Key，Value组合
     */
    public Map<String, String> getExtParams() {
        return mLayoutExtParams.getExtParams();    
    }
}
