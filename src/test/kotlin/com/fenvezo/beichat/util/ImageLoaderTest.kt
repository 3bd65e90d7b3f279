/*
 * Checks that ImageLoader.load keeps a view on a cached image when the view first asked for an
 * uncached URL and that download ends later. A local HTTP server serves one 2x2 PNG for every
 * path. Results posted by downloads run only when awaitDownload idles the main looper.
 */
package com.fenvezo.beichat.util

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageLoaderTest {
    @Test
    fun viewReboundToACachedUrlKeepsThatImageWhenTheEarlierDownloadEnds() {
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        // Port 0 lets the system pick a free port, which is read back below.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Every path returns the same bytes, so only assertSame, which compares instances, can
            // tell the cached bitmap from a fresh decode.
            createContext("/") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { out -> out.write(png) } }
            start()
        }
        val base = "http://127.0.0.1:${server.address.port}"
        val app = RuntimeEnvironment.getApplication()
        val looper = shadowOf(Looper.getMainLooper())
        // Waits until a finished download has posted its result to the main thread, then runs it.
        fun awaitDownload() {
            val end = System.currentTimeMillis() + 10_000
            // Gives up after 10 seconds and idles the looper anyway.
            while (looper.isIdle && System.currentTimeMillis() < end) Thread.sleep(10)
            looper.idle()
        }
        val other = ImageView(app)
        ImageLoader.load("$base/b.png", other)
        awaitDownload()
        val cached = (other.drawable as BitmapDrawable).bitmap

        // A recycled view asks for an uncached URL, then is rebound to the cached one before that download ends.
        val view = ImageView(app)
        ImageLoader.load("$base/a.png", view)
        ImageLoader.load("$base/b.png", view)
        awaitDownload()
        assertSame(cached, (view.drawable as BitmapDrawable).bitmap)
        server.stop(0)
    }
}
