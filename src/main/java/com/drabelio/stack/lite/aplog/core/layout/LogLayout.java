/*
 * Carries a layout's result: the finished record text and the category the log belongs to.
 */
package com.drabelio.stack.lite.aplog.core.layout;

public class LogLayout {

    private String mContent;//格式化好的日志字符串
    private String mLogCategory;//log类型

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public String getLogCategory() {
        return mLogCategory;
    }

    public void setLogCategory(String mLogCategory) {
        this.mLogCategory = mLogCategory;
    }
}
