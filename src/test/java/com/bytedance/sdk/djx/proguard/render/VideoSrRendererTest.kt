/*
 * Drives VideoSrRenderer through messages on its own handler to check when a super-resolution
 * solver is created. Message 12 carries a Bundle with algorithm type, kernel file path and model
 * names, and MSG_ENABLE_SR is sent with arg1 1 before any configuration. Each send idles the
 * handler's looper so the message is handled before the next assertion. drawTexture then renders
 * through a SurfaceTextureHolder whose error reports are collected in errors.
 */
package com.bytedance.sdk.djx.proguard.render

import android.graphics.SurfaceTexture
import android.os.Bundle
import android.os.Message
import android.view.Surface
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoSrRendererTest {
    private val errors = ArrayList<Int>()
    private val renderer = VideoSrRenderer(false, 1)
    /**
     * Overrides notifySrError to record each code the renderer reports, so tests can count how
     * often an error is raised.
     */
    private val holder = object : SurfaceTextureHolder(7, 720, 1280, 1) {
        override fun notifySrError(code: Int) {
            errors += code
        }
    }.apply { setSurface(Surface(SurfaceTexture(7)), 1080, 1920) }

    /**
     * Each test instance builds its own holder and surface, so the surface is released after every
     * test.
     */
    @After
    fun releaseSurface() = holder.surface.release()

    private fun send(what: Int, arg1: Int = 0, data: Bundle? = null) {
        // Message.obtain targets the renderer's handler with what and arg1; a null Bundle leaves
        // the message without data.
        renderer.handler.sendMessage(Message.obtain(renderer.handler, what, arg1, 0).apply { setData(data) })
        shadowOf(renderer.handler.looper).idle()
    }

    private fun srConfig(kernelPath: String, alg: Int = 0) = Bundle().apply {
        putInt("srAlgType", alg)
        putSerializable("kernelBinPath", kernelPath)
        putSerializable("oclModleName", "ocl")
        putSerializable("dspModleName", "dsp")
    }

    @Test
    fun configWithAnEmptyKernelPathLeavesSuperResolutionOff() {
        send(DramaListenerProxy.MSG_ENABLE_SR, 1)
        // An empty kernel path creates no solver and srAlgType reads 3, not the requested 0; a
        // real file with algorithm 0 then creates one.
        send(12, data = srConfig(""))
        assertNull(renderer.sr)
        assertEquals(3, renderer.srAlgType)

        val kernel = File.createTempFile("kernel", ".bin").apply { deleteOnExit() }
        send(12, data = srConfig(kernel.path))
        assertNotNull(renderer.sr)
        assertEquals(0, renderer.srAlgType)
        // With a solver attached, drawing succeeds and reports no error.
        assertTrue(renderer.drawTexture(holder))
        assertEquals(emptyList<Int>(), errors)
    }

    @Test
    fun failedInitReportsError1OnceAndTheNextConfigInitsAgain() {
        val kernel = File.createTempFile("kernel", ".bin").apply { deleteOnExit() }.path
        send(DramaListenerProxy.MSG_ENABLE_SR, 1)
        send(12, data = srConfig(kernel))
        // a new algorithm releases the solver in use; its init fails without the kernel file
        send(12, data = srConfig("/no/such/kernel.bin", 1))
        // After three draws the error list holds a single 1, so the failure is reported once and
        // not per frame, and the failed solver is cleared from sr.
        repeat(3) { assertTrue(renderer.drawTexture(holder)) }

        assertNull(renderer.sr)
        assertEquals(listOf(1), errors)
        assertEquals(3, renderer.srAlgType)
        // Sending a valid config again creates a solver, so a failed init does not turn
        // super-resolution off for good.
        send(12, data = srConfig(kernel))
        assertNotNull(renderer.sr)
    }
}
