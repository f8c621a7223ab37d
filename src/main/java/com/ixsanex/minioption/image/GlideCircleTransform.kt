/*
 * Circular crop for Glide: it takes the centred square of the shorter side and paints it as a
 * circle on a square bitmap of that size.
 */
package com.ixsanex.minioption.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

/**
 * Crops an image to the largest circle in its middle.
 */
class GlideCircleTransform(context: Context?) : BitmapTransformation(context) {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val size = Math.min(toTransform.width, toTransform.height)
        // For a 300x200 image, size is 200 and the crop starts at (50, 0).
        val squared = Bitmap.createBitmap(toTransform, (toTransform.width - size) / 2, (toTransform.height - size) / 2, size, size)
        // A pooled bitmap of that size is reused when one exists.
        val result = pool.get(size, size, Bitmap.Config.ARGB_8888) ?: Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // Radius 100 for that example, centred at (100, 100), so the circle touches all four
        // edges.
        val r = size / 2f
        Canvas(result).drawCircle(r, r, r, paint)
        return result
    }

    /**
     * The class name is the cache key, so all instances share cached results.
     */
    override fun getId(): String = javaClass.name
}
