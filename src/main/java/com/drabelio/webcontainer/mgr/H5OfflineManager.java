/*
 * Unpacks an offline web bundle into app-private storage on a background thread, then maps page
 * URLs onto the unpacked files. init picks the source: the asset path given to setWebAssetPath if
 * one was set, otherwise the raw resource id from setOffResId. The latch lock reaches zero once
 * unpacking finishes or is skipped, so code in this package can wait on it. getCacheUrl returns a
 * local path only while isConfigOK holds and the file exists. release clears isReady so the next
 * init unpacks again.
 */
package com.drabelio.webcontainer.mgr;

import android.content.Context;
import android.net.Uri;

import com.drabelio.webcontainer.H5Log;
import com.drabelio.webcontainer.util.FileUtil;
import com.drabelio.webcontainer.util.ZipUtil;

import java.util.concurrent.CountDownLatch;

/**
 * 离线加载包管理
 */
public class H5OfflineManager {

    /**
     * Suffix appended to getFilesDir() in the resource-id branch, giving for example
     * .../files/config/ekyc_web.
     */
    private String endPath = "/config/ekyc_web";
    private String baseTargetPath;
    private boolean isConfigOK = true;
    private boolean isReady;
    private int offResId;
    private String web_off_path;

    public void init(final Context context) {
        if (context == null) {
            lock.countDown();
            return;
        }
        if (!isConfigOK) {
            H5Log.e("H5OfflineManager", "isConfigOK is false from ekyc init config");
            lock.countDown();
            return;
        }
        // Each unpacking run replaces lock with a fresh latch, which the thread counts down after
        // the unzip call returns, whatever its result.
        if (!isReady) {
            // 启动子线程进行解压，因为解压的操作会耗时，防止阻塞主线程
            final CountDownLatch unzipped = lock = new CountDownLatch(1);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (web_off_path != null) {
                        // In the asset branch the target is files/<unzipBaseName>/ekyc_web, so
                        // setUnzipBaseName must be called first or the folder is literally named
                        // "null".
                        baseTargetPath = context.getFilesDir().getPath() + "/" + unzipBaseName + "/ekyc_web";
                        // base path 完成解压计算
                        isReady = ZipUtil.assetPathUnzip(context, web_off_path, baseTargetPath);
                        H5Log.d("H5OfflineManager", "resourceId have not been set, unzip from assets");
                    } else {
                        // 文件在app内的存储路径拼接，作为离线包解包的根目录，具体路径如：...files/config/ekyc_web
                        baseTargetPath = context.getFilesDir().getPath() + endPath;
                        H5Log.d("H5OfflineManager", " unzip base path " + baseTargetPath);
                        // base path 完成解压计算
                        isReady = ZipUtil.unzip(context, offResId, baseTargetPath);
                        H5Log.d("H5OfflineManager", " unzip base path ok? " + isReady);
                    }
                    // Counted down only after isReady and baseTargetPath are written, so a waiter
                    // sees both.
                    unzipped.countDown();
                }
            }).start();
        }
    }

    public String getCacheUrl(String url) {
        if (url == null) {
            return "";
        }
        // Only the config flag is checked, not isReady, so a lookup made before unpacking ends can
        // miss the file and return "".
        if (isRunOffline()) {
            String fileName = parseSuffixUrl(url);
            String localPath = baseTargetPath + "/" + fileName;
            if (FileUtil.exists(localPath)) {
                return localPath + url.substring(url.lastIndexOf(fileName) + fileName.length());
            } else {
                H5Log.w("H5OfflineManager", "error local zip don't exist this page " + localPath);
            }
        } else {
            H5Log.d("H5OfflineManager", "don't run offline");
        }
        return "";
    }

    private String parseSuffixUrl(String url) {
        Uri uri = Uri.parse(url);
        // The last path segment excludes query and fragment, so it is a plain file name to look up
        // on disk.
        String fileName = uri.getLastPathSegment();
        H5Log.d("H5OfflineManager", "fileName");
        return fileName;
    }

    public boolean isRunOffline() {
        // 存在独立配置项
        return isConfigOK;
    }

    public void setConfigOK(boolean configOK) {
        isConfigOK = configOK;
    }

    public void setOffResId(int offResId) {
        this.offResId = offResId;
    }

    public int getOffResId() {
        return offResId;
    }

    public void setWebAssetPath(String web_off_path) {
        this.web_off_path = web_off_path;
    }

    /**
     * Only resets the flag; the unpacked files stay on disk and are unpacked again on the next
     * init.
     */
    public void release() {
        isReady = false;
    }

    /**
     * 离线包解压根目录名
     */
    private String unzipBaseName;

    public void setUnzipBaseName(String unzipBaseName) {
        this.unzipBaseName = unzipBaseName;
    }

    public String getUnzipBaseName() {
        return unzipBaseName;
    }

    /**
     * 解压结束或跳过解压时计数归零
     */
    CountDownLatch lock = new CountDownLatch(1);
}
