/*
 * Shows a circular live camera preview and polls it for a QR code, reporting the first payload it
 * decodes and then stopping. A coroutine loop takes a frame from the TextureView on each tick,
 * decodes it off the main thread and calls onDecoded once with the normalised text. The
 * TextureView's listener opens and sets up the camera when its surface appears. It also records
 * the preview's aspect ratio, which sets the size of the view. The camera is released when the
 * surface is destroyed or when the composable leaves, whichever runs first. Four remembered
 * holders link these paths: the view, the camera, the decoded flag and the aspect ratio. A
 * rotating arc is drawn over the preview.
 */
package com.fenvezo.beichat.ui.contact

import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.view.TextureView
import android.widget.Toast
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.fenvezo.beichat.ui.design.BeiTheme
import com.fenvezo.beichat.ui.design.QrCode
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

@Composable
fun LiveQrScannerBox(
    onDecoded: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = BeiTheme.colors
    val ringTransition = rememberInfiniteTransition(label = "scanRing")
    // Runs linearly from 0 to 360 every 2.4 s and jumps back to 0. It is the start angle of the
    // sweeping arc.
    val ringAngle by ringTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 2400, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "sweep",
    )
    // Set by the AndroidView factory and cleared when the camera fails to open. While it is null,
    // the decode loop skips every tick.
    val viewRef = remember { mutableStateOf<TextureView?>(null) }
    // Written only by the surface listener and by the cleanup paths, which null it after release.
    val cameraRef = remember { mutableStateOf<Camera?>(null) }
    // Flips to true only once. It ends the polling loop and stops onDecoded from firing a second
    // time.
    val decodedOnce = remember { mutableStateOf(false) }
    // Width / height of the rotated preview; updated once the camera reports its preview size.
    val aspectPortrait = remember { mutableStateOf(3f / 4f) }

    // Keyed on Unit, so the loop starts once when the composable enters composition and is
    // cancelled when it leaves.
    LaunchedEffect(Unit) {
        while (isActive && !decodedOnce.value) {
            // Polling interval between frame grabs; one decode at most per interval.
            delay(380)
            // Each continue goes back through the loop condition and waits another 380 ms before
            // the next try.
            val view = viewRef.value ?: continue
            // isAvailable is false until the SurfaceTexture exists, so no grab is tried before the
            // listener has run.
            if (!view.isAvailable) continue
            // Every frame is scaled into a fixed 960×960 bitmap, whatever the view's on-screen
            // size.
            val bmp = withContext(Dispatchers.Default) {
                // getBitmap can throw or return null while the surface is changing; either way
                // this frame is skipped and the next poll retries.
                runCatching { view.getBitmap(960, 960) }.getOrNull()
            } ?: continue
            // The decode also runs on the default dispatcher. A null result means no code was
            // found, and the loop simply polls again.
            val code = withContext(Dispatchers.Default) { QrCode.decodeBitmap(bmp) }
            // Re-checked after the suspending decode so onDecoded fires at most once; the loop
            // condition then ends polling.
            if (code != null && !decodedOnce.value) {
                decodedOnce.value = true
                // Runs back on the effect's own dispatcher once withContext returns, not on the
                // background thread.
                onDecoded(QrCode.normalizePayload(code))
            }
        }
    }

    // The cleanup is registered once and runs when the composable leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            // Also releases the camera if the composable leaves before the surface is destroyed;
            // both paths are wrapped because either may run first.
            runCatching { cameraRef.value?.stopPreview() }
            runCatching { cameraRef.value?.release() }
            cameraRef.value = null
        }
    }

    // The 248 dp square is clipped to a circle. The card colour shows through until preview frames
    // arrive.
    Box(
        modifier = modifier
            .size(248.dp)
            .aspectRatio(1f)
            .clip(CircleShape)
            .background(colors.card),
        contentAlignment = Alignment.Center,
    ) {
        // Constraints here are in pixels, so the cover size below is worked out in px and
        // converted to dp afterwards.
        BoxWithConstraints(Modifier.fillMaxSize()) {
            val boxWidth = constraints.maxWidth.toFloat()
            val boxHeight = constraints.maxHeight.toFloat()
            // Reading this state here means the box is recomposed and the view resized once the
            // listener stores the real ratio.
            val aspect = aspectPortrait.value
            val viewWidth: Float
            val viewHeight: Float
            // Cover the clipped box while keeping the preview's aspect ratio. For a 620×620 px box
            // and aspect = 0.75, 1 > 0.75, so viewWidth = 620 and viewHeight ≈ 826.7; the overflow is
            // cut off by the circle clip.
            if (boxWidth / boxHeight > aspect) {
                viewWidth = boxWidth
                viewHeight = boxWidth / aspect
            } else {
                // Taken when the preview is wider than the box. For a 620×620 px box and aspect
                // 1.2, 1 is not greater than 1.2, so viewWidth = 744 and viewHeight = 620.
                viewWidth = boxHeight * aspect
                viewHeight = boxHeight
            }
            // Converts the pixel sizes above into the dp values that Modifier.size takes.
            val density = LocalDensity.current
            // The factory runs once per view, so the listener and viewRef are set up a single
            // time.
            AndroidView(
                factory = { ctx ->
                    TextureView(ctx).also { tv ->
                        tv.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                            override fun onSurfaceTextureAvailable(
                                st: SurfaceTexture,
                                width: Int,
                                height: Int,
                            ) {
                                // A failure here (camera busy or refused) is told to the user,
                                // and the view is dropped so the decode loop grabs no frames.
                                runCatching {
                                    // Camera.open() with no argument opens the first back-facing
                                    // camera. It throws if none is available, and the throw lands
                                    // in onFailure.
                                    val cam = Camera.open()
                                    // Stored before any configuration so a throw in a later step
                                    // still leaves the camera reachable for release.
                                    cameraRef.value = cam
                                    cam.setDisplayOrientation(90)
                                    // The parameters are a copy, so none of the changes below take
                                    // effect until they are assigned back.
                                    val params = cam.parameters
                                    // Prefer sizes of at least 480 px on both sides, then the one closest to square.
                                    val choices =
                                        params.supportedPreviewSizes.orEmpty().filter { s ->
                                            s.width >= 480 && s.height >= 480
                                        }.ifEmpty { params.supportedPreviewSizes.orEmpty() }
                                    // 640×480 scores |1.333 − 1| = 0.333, while 720×720 scores 0
                                    // and wins.
                                    val best =
                                        choices.minByOrNull { abs(it.width.toFloat() / it.height - 1f) }
                                    // best is null only when the camera lists no preview sizes,
                                    // and the camera's default size is then kept.
                                    if (best != null) {
                                        params.setPreviewSize(best.width, best.height)
                                    }
                                    if (params.supportedFocusModes.contains(
                                            Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
                                        )
                                    ) {
                                        params.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                                    }
                                    // Applies size and focus together. If the camera rejects the
                                    // combination, the setter throws into onFailure.
                                    cam.parameters = params
                                    // Read back from the camera so the ratio reflects the size
                                    // actually applied, not just the one requested.
                                    val actual = cam.parameters?.previewSize
                                    // For an applied 1280×720 preview the ratio becomes 720 / 1280
                                    // = 0.5625, a tall portrait view.
                                    if (actual != null) {
                                        // After setDisplayOrientation(90), preview is portrait (height / width).
                                        aspectPortrait.value = actual.height.toFloat() / actual.width.toFloat()
                                    }
                                    // The preview texture must be set before startPreview.
                                    cam.setPreviewTexture(st)
                                    // Once frames flow into the texture, getBitmap in the decode
                                    // loop has content to return.
                                    cam.startPreview()
                                }.onFailure {
                                    Toast.makeText(ctx, "相机无法打开，可使用相册识码", Toast.LENGTH_SHORT).show()
                                    // cameraRef is left as it is, so a camera opened before the
                                    // failure is still released by the destroy or dispose path.
                                    viewRef.value = null
                                }
                            }

                            // A size change leaves the camera as configured; the view's sizing
                            // comes only from aspectPortrait.
                            override fun onSurfaceTextureSizeChanged(
                                st: SurfaceTexture,
                                width: Int,
                                height: Int,
                            ) {
                            }

                            override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean {
                                runCatching { cameraRef.value?.stopPreview() }
                                runCatching { cameraRef.value?.release() }
                                // Cleared so the onDispose cleanup finds nothing left to release.
                                cameraRef.value = null
                                // Returning true lets the view release the SurfaceTexture itself.
                                return true
                            }

                            // Per-frame updates are ignored; frames are only taken by the polling
                            // loop.
                            override fun onSurfaceTextureUpdated(st: SurfaceTexture) {
                            }
                        }
                        // Until this runs, the decode loop skips every tick.
                        viewRef.value = tv
                    }
                },
                modifier = Modifier.size(
                    width = with(density) { viewWidth.toDp() },
                    height = with(density) { viewHeight.toDp() },
                ),
            )
        }
        // Declared after the preview inside the same Box, so the rings are drawn on top of the
        // camera image.
        Canvas(modifier = Modifier.fillMaxSize()) {
            val side = size.minDimension
            // For a 620 px side the radius is 310 × 0.92 = 285.2 px, which keeps the ring just
            // inside the circular clip.
            val radius = side / 2f * 0.92f
            drawCircle(
                color = colors.p.copy(alpha = 0.45f),
                radius = radius,
                style = Stroke(width = 1.dp.toPx()),
            )
            // Equals 2 × radius, so the sweeping arc sits exactly on the thin ring.
            val oval = side * 0.92f
            // Centres the arc's bounds. For a 620 px side the oval is 570.4 px, so left = top =
            // 24.8 px.
            val left = (size.width - oval) / 2f
            val top = (size.height - oval) / 2f
            // A 78° arc starting at ringAngle. Compose measures 0° from the three o'clock position
            // and sweeps clockwise, so the arc circles the ring.
            drawArc(
                color = colors.p,
                startAngle = ringAngle,
                sweepAngle = 78f,
                useCenter = false,
                topLeft = Offset(left, top),
                size = Size(oval, oval),
                style = Stroke(width = 4.5.dp.toPx(), cap = StrokeCap.Round),
            )
        }
    }
}
