/*
 * Reports total RAM through ActivityManager and the size of the data partition through StatFs.
 */
package com.garvira.android.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

public final class MemoryUtils {
    private MemoryUtils() {
    }

    /** The device's RAM in bytes. */
    public static long getTotalRam(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem;
    }

    /** The size of the internal storage in bytes. */
    public static long getInternalStorageSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // This multiplies the whole block count by the block size, so it gives the total size, not
        // free space. For example, 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes, which
        // fits in a long.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }
}
