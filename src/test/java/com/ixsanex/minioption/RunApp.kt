package com.ixsanex.minioption

import android.graphics.Bitmap
import android.graphics.Canvas
import com.ixsanex.minioption.activity.LoginActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * Not a test: tools/run-app.sh runs it against the stand-in server. The app starts from its
 * launcher, gets its storage permissions, runs its own start flow, then the screen it reached is
 * printed and saved as target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp {
    @Test
    fun run() {
        val driver = AppDriver()
        driver.launch()
        driver.grantStorage()
        // The start flow gets up to 20 seconds to reach the login screen. The app then gets 2 more
        // seconds for late replies to settle.
        driver.runUntil(20000) { driver.current is LoginActivity }
        driver.runUntil(2000)
        val screen = driver.current
        println("screen: " + screen.javaClass.simpleName)
        driver.visibleTexts().forEach { println("  " + it) }
        val decor = screen.window.decorView
        // NATIVE graphics mode makes drawing produce real pixels. The decor view has to be laid
        // out for its size to be non-zero.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val file = File("target/screen.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: " + file.absolutePath)
    }
}
