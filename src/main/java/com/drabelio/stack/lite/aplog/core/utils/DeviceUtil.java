package com.drabelio.stack.lite.aplog.core.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;

/**
 * CPU and memory figures of the device.
 */
public class DeviceUtil {

    public static int getNumCoresOfCPU() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * The highest cpuinfo_max_freq (kHz in /sys) of the cores, in MHz; 0 when /sys gives none.
     */
    public static long getCPUMaxFreqMHz() {
        long max = 0;
        for (int i = 0; i < getNumCoresOfCPU(); i++) {
            File file = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            try {
                // The file holds kHz and integer division truncates. For example, 2841600 gives
                // 2841.
                max = Math.max(max, Long.parseLong(FileUtil.readFile(file).trim()) / 1000);
            } catch (Exception e) {
                // no cpufreq for this core
            }
        }
        return max;
    }

    /**
     * @return total memory in bytes
     */
    public static long getTotalMem(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // The figure is in bytes, as ActivityManager reports it.
        return info.totalMem;
    }
}
