/*
 * Formats a BehaviorLog into one record string: Constant.LOG_MAGIC, then a fixed sequence of
 * fields each preceded by Constant.LOG_GAP, then Constant.LOG_SEPARATOR. Values come from the
 * LoggerFactory singleton, the LogContextImpl given through setLogContext, Build and device
 * utilities. Unused positions hold Constant.EMPTY_FIELD. Two positions carry key=value maps: the
 * log's own extras and the shared extras from LayoutExtParams. The text and the log's category are
 * returned together in a LogLayout.
 */
package com.drabelio.stack.lite.aplog.core.layout;

import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.drabelio.stack.lite.aplog.BehaviorLog;
import com.drabelio.stack.lite.aplog.LoggerFactory;
import com.drabelio.stack.lite.aplog.core.Constant;
import com.drabelio.stack.lite.aplog.core.LogContextImpl;
import com.drabelio.stack.lite.aplog.core.utils.DeviceUtil;
import com.drabelio.stack.lite.aplog.core.utils.NetUtil;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

/**
 * 行为日志layout
 */
public class BehaviorLogLayout extends AbsMasLoyout<BehaviorLog> {

    private LogContextImpl mLogContext; //log上下文
    
    public BehaviorLogLayout(LayoutExtParams layoutExtParams) {
        super(layoutExtParams);
    }

    @Override
    public void setLogContext(LogContextImpl logContext) {
        this.mLogContext = logContext;
    }

    /**
     * Every field is positional, so inserting, removing or reordering an append call shifts all
     * later fields. mLogContext must already be set or the first context read throws
     * NullPointerException.
     */
    @Override
    public LogLayout layout(BehaviorLog log) {
        StringBuilder sb = new StringBuilder();
        sb.append(Constant.LOG_MAGIC);
        appendParam(sb, getNowTime());//log发生时间
        appendParam(sb, LoggerFactory.instance().getAppId());//appId
        appendParam(sb, mLogContext.getContextInfo().getAppVersion());//版本号
        appendParam(sb, "2");//日志格式的版本号
        appendParam(sb, LoggerFactory.instance().getDeviceId());//设备号
        appendParam(sb, Constant.EMPTY_FIELD);//deviceCookie
        appendParam(sb, LoggerFactory.instance().getUserId());//用户ID
        appendParam(sb, "event");//event类型
        appendParam(sb, Constant.EMPTY_FIELD);//目标URL
        appendParam(sb, Constant.EMPTY_FIELD);//事件名称
        appendParam(sb, Constant.EMPTY_FIELD);//场景ID
        appendParam(sb, Constant.EMPTY_FIELD);//组件名称
        appendParam(sb, Constant.EMPTY_FIELD);//service操作名
        appendParam(sb, Constant.EMPTY_FIELD);//event参数
        appendParam(sb, log.getSeedId());//埋点id
        appendParam(sb, "2");//格式版本
        appendParam(sb, LoggerFactory.instance().getBizType());//业务类型
        appendParam(sb, "c");//渠道
        appendParam(sb, Constant.EMPTY_FIELD);//superTag
        appendParam(sb, Constant.EMPTY_FIELD);//卡片号
        appendParam(sb, Constant.EMPTY_FIELD);//file path
        // The log's own extras fill one position even when the map is empty.
        appendExtParam(sb, log.getExtParams());//组件参数
        appendParam(sb, Constant.EMPTY_FIELD);//客户端log等级
        appendParam(sb, Constant.EMPTY_FIELD);//superProfile
        appendParam(sb, LoggerFactory.instance().getDeviceId());//deviceId
        appendParam(sb, Constant.EMPTY_FIELD);//appName
        appendParam(sb, Constant.EMPTY_FIELD);//网络运营商类型
        appendParam(sb, Constant.EMPTY_FIELD);//设备IP
        appendParam(sb, Constant.EMPTY_FIELD);//网络类型
        appendParam(sb, Constant.EMPTY_FIELD);//cacheLogCount
        appendParam(sb, Constant.EMPTY_FIELD);//异常信息
        appendParam(sb, "1000");
        appendParam(sb, Build.MODEL);//手机型号
        appendParam(sb, Build.VERSION.RELEASE);//os版本
        appendParam(sb, NetUtil.getNetworkTypeOptimized(mLogContext.getContext()));//网络
        appendParam(sb, mLogContext.getContextInfo().getAppVersion());//版本(同上)
        appendParam(sb, Constant.EMPTY_FIELD);//mnccode
        appendParam(sb, mLogContext.getLanguage()); //语言
        appendParam(sb, Constant.EMPTY_FIELD);//mcccode
        appendParam(sb, String.valueOf(DeviceUtil.getNumCoresOfCPU()));//cpu核数
        appendParam(sb, String.valueOf(DeviceUtil.getCPUMaxFreqMHz()));//cpu频率
        appendParam(sb, String.valueOf(DeviceUtil.getTotalMem(mLogContext.getContext())));//总内存
        appendExtParam(sb, getExtParams());//公共扩展参数，自定义实现LayoutExtParams传入，例如MasExtParams
        appendParam(sb, Constant.EMPTY_FIELD);//不同卡的信息
        appendParam(sb, getResolution());//分辨率
        appendParam(sb, Constant.EMPTY_FIELD);//电量
        appendParam(sb, Constant.EMPTY_FIELD);//是否usb充电
        // Closes the record after the last field; nothing is appended after it.
        sb.append(Constant.LOG_SEPARATOR);
        String content = sb.toString();
        LogLayout behaviorLayout = new LogLayout();
        behaviorLayout.setContent(content);
        behaviorLayout.setLogCategory(log.getLogCategray());
        return behaviorLayout;
    }
    
    /**
     * 获取手机分辨率
     * @return 分辨率宽*高
     */
    public String getResolution() {
        // Reads the current display metrics, so a 1080 by 2340 screen gives "1080*2340".
        DisplayMetrics display = mLogContext.getContext().getResources().getDisplayMetrics();
        int width = display.widthPixels;
        int height = display.heightPixels;
        return width + "*" + height;
    }
    
    /**
     * The gap is written before the value, so a null param still occupies its position as an empty
     * field. Commas in a value become spaces, e.g. "a,b" is written as "a b". Returns null only
     * for a null builder.
     */
    private StringBuilder appendParam(StringBuilder sb, String param) {
        if(sb == null){
            return null;
        }
        sb.append(Constant.LOG_GAP);
        if (param != null) {
            param = param.replace(',', ' ');
            sb.append(param);
        }
        return sb;
    }
    
    /**
     * 获取当前时间，用默认时区的时间来打印log
     * @return yyyy-MM-dd HH:mm:ss.SSS格式的时间
     */
    public static String getNowTime() {
        // Pads each part by hand to fixed width. Calendar months start at 0, hence the +1.
        // Milliseconds get up to two leading zeros, e.g. 5 gives "005" and 45 gives "045", so
        // March 5 at 09:07:03 and 5 ms prints "-03-05 09:07:03.005" after the year.
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        c.setTimeInMillis(System.currentTimeMillis());
        StringBuilder sb = new StringBuilder();
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH) + 1;
        int d = c.get(Calendar.DAY_OF_MONTH);
        int hh = c.get(Calendar.HOUR_OF_DAY);
        int mm = c.get(Calendar.MINUTE);
        int ss = c.get(Calendar.SECOND);
        int msss = c.get(Calendar.MILLISECOND);
        sb.append(y);
        sb.append('-');
        if(m < 10) {
            sb.append('0');
        }
        sb.append(m);
        sb.append('-');
        if(d < 10) {
            sb.append('0');
        }
        sb.append(d);
        sb.append(' ');
        if(hh < 10) {
            sb.append('0');
        }
        sb.append(hh);
        sb.append(':');
        if(mm < 10) {
            sb.append('0');
        }
        sb.append(mm);
        sb.append(':');
        if(ss < 10) {
            sb.append('0');
        }
        sb.append(ss);
        sb.append('.');
        if(msss < 100) {
            sb.append('0');
        }
        if(msss < 10) {
            sb.append('0');
        }
        sb.append(msss);
        return sb.toString();
    }
    
    /**
     * Always writes exactly one gap, so a null or empty map still yields an empty field. Entries
     * are written as key=value in the map's iteration order and joined by Constant.EXT_PARAM_GAP.
     */
    private StringBuilder appendExtParam(StringBuilder sb, Map<String, String> extParam) {
        if(sb == null) { 
            return null;
        }
        sb.append(Constant.LOG_GAP);
        if(extParam == null || extParam.size() == 0) {
            return sb;
        }
        boolean isFirst = true;
        Iterator<Map.Entry<String, String>> it = extParam.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String key = entry.getKey();
            String value = entry.getValue();
            // A null value is written as empty, e.g. "k=", so only entries with a null key are
            // dropped.
            if(value == null) {
                value = "";
            }
            if(key == null || value == null) {
                continue;
            }
            // Line breaks in values become "###" before the comma and caret replacements.
            value = filterChar(value);
            
            // The separator goes before each written entry except the first, so a dropped entry
            // never leaves a stray separator.
            if(isFirst) {
                isFirst = false;
            } else {
                sb.append(Constant.EXT_PARAM_GAP);
            }
            // 移除key中的",", "^", "="
            key = key.replace(',', ' ').replace('^', ' ').replace('=', ' ');
            // Keys lose '=' but values keep it, so the first '=' in a pair always ends the key.
            sb.append(key).append('=');
            // 移除value中的",", "^"，此处不要处理"="
            value = value.replace(',', ' ').replace('^', ' ');
            sb.append(value);
        }
        return sb;
    }
    
    /**
     * 过滤字符串，避免出现换行的log
     * @param s 原始字符串
     * @return 没有\r\n和\r和\n的字符串，用"###"代替
     */
    public String filterChar(String s) {
        // "\r\n" is replaced before the single characters, so a CRLF ending becomes one "###"
        // rather than two. Null and empty strings come back unchanged.
        if(!TextUtils.isEmpty(s)) {
            return s.replace("\r\n", "###").replace("\n", "###").replace("\r", "###");
        }
        return s;
    }

}
