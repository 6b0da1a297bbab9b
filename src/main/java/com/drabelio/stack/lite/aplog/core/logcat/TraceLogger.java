/*
 * Wraps android.util.Log and prints only while the static DEBUG flag is true. Each message is
 * tagged with the caller's source file and line, read from a fresh stack trace.
 */
package com.drabelio.stack.lite.aplog.core.logcat;

import android.util.Log;

/**
 * logcat的封装
 */
public class TraceLogger {

    public static boolean DEBUG = false; //DEBUG
    public static void v(Object... logs) {
        if(!isDebuggable()) { //非DEBUG不走下方处理
            return;
        }
        //获取 堆栈、tag、log
        StackTraceElement[] st = new Throwable().getStackTrace();
        String tag = getTag(st);
        for(Object log : logs) { //输出Log
            // Each object becomes its own debug line with the same caller prefix.
            Log.d(tag, getLog(st, log));
        }
    }

    public static void e(Throwable tr) { 
        if(!isDebuggable()) {
            return;
        }
        //获取 堆栈、tag
        StackTraceElement[] st = new Throwable().getStackTrace();
        String tag = getTag(st);
        Log.d(tag, "", tr); //输出Log
    }

    public static void printStacktrace(String tag) {
        if(isDebuggable()) {
            StackTraceElement[] st = new Throwable().getStackTrace();
            for (StackTraceElement e : st) {
                android.util.Log.i(tag, "at " + e.getClassName() + "." + e.getMethodName() + "(" + e.getFileName() + ":" + e.getLineNumber() + ")");
            }
        }
    }
    
    private static String getTag(StackTraceElement[] st) {
        // In a trace created inside v or e, index 1 is the method that called them, so the tag
        // names the caller's file.
        StackTraceElement e = st[1];
        String filepath = e.getFileName();
        // Drops the last five characters, the ".java" suffix, e.g. "MasExtParams.java" gives
        // "DRABELIO-APLOG-MasExtParams".
        return "DRABELIO-APLOG" + "-" + filepath.substring(0, filepath.length() - 5);
    }

    private static String getLog(StackTraceElement[] st, Object log) {
        StackTraceElement e = st[1];
        String filepath = e.getFileName();//文件名
        int lineNumber = e.getLineNumber();//行号
        StringBuffer sb = new StringBuffer();
        sb.append("(").append(filepath + ":" + lineNumber).append(")");
        sb.append(":").append(log);
        return sb.toString();
    }

    static boolean isDebuggable() {
        return DEBUG;
    }
}
