package com.garvira.vpn.proxy.master.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.garvira.commonlibrary.AppContext

object BitmapUtils {


    /**
     * 加载缩放后的Bitmap对象
     * @param resId 资源ID
     * @param dstWidth 目标宽度
     * @param dstHeight 目标高度
     * @return Bitmap对象
     */
    fun loadScaledBitmap(resId: Int, dstWidth: Int, dstHeight: Int): Bitmap {
        // 先加载采样后的Bitmap
        val loadSampledBitmap = decodeSampledBitmap(
            resId,
            dstWidth, dstHeight
        )
        // 再通过Bitmap的createScaledBitmap创建期望大小的Bitmap
        return Bitmap.createScaledBitmap(
            loadSampledBitmap,
            dstWidth, dstHeight, true
        )
    }


    /**
     * 加载采样后的Bitmap对象
     */
    fun decodeSampledBitmap(
        resId: Int, reqWidth: Int,
        reqHeight: Int
    ): Bitmap {
        // 读取图片尺寸
        val options = BitmapFactory.Options()
        // Bounds-only pass fills outWidth and outHeight without allocating pixels, so the sample
        // size can be chosen before the real decode.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeResource(AppContext.getResources(), resId, options)
        // 计算采样率
        options.inSampleSize = calculateInSampleSize(
            options, reqWidth, reqHeight)
        // 读取图片内容
        options.inJustDecodeBounds = false
        // Second decode uses the computed inSampleSize. The result is at least the requested size,
        // not exactly it, which is why loadScaledBitmap rescales afterwards.
        return BitmapFactory.decodeResource(
            AppContext.getResources(), resId, options)
    }

    /**
     * 计算采样率
     */
    private fun calculateInSampleSize(
        options: BitmapFactory.Options, reqWidth: Int,
        reqHeight: Int
    ): Int {
        // Raw height and width of image
        var inSampleSize = 1
        val height = options.outHeight
        val width = options.outWidth
        // Sources already within the target keep a sample size of 1.
        if ((height > reqHeight || width > reqWidth)) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            // Calculate the largest inSampleSize value that is
            // a power of 2 and keeps both height and width larger
            // than the requested height and width.
            while ((halfHeight / inSampleSize >= reqHeight &&
                        halfWidth / inSampleSize >= reqWidth)
            ) {
                // Doubles while both halves stay at or above the target. Example: a 4000x3000
                // source with 1000x750 requested gives 4, decoding to 1000x750.
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }
}
