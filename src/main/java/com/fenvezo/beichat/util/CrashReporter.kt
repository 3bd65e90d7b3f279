/*
 * Installs a process-wide handler for uncaught exceptions. It writes a report of the device and
 * stack trace to a private file, shows that report in a dialog with a copy action, and then ends
 * the process. install needs a live activity, which becomes the dialog's host through a weak
 * reference; the activity's application context is used for the file. On a crash the report is
 * built and saved first. Then the dialog is either shown directly on the main thread, with the
 * looper re-entered, or posted to the main thread while the crashing thread sleeps. Every dialog
 * outcome ends in finishApp.
 */
package com.fenvezo.beichat.util

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.EditText
import android.widget.ScrollView
import android.widget.Toast
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 崩溃兜底：把异常堆栈连同机型完整展示成一个对话框，并提供"复制"按钮，
 * 用户可以直接贴出来给开发者看。报告同时写入应用私有目录下的 crash_last.log。
 */
object CrashReporter {

    /**
     * Volatile so a crash on any thread sees that a report is already on screen. Later crashes
     * still overwrite the file but add no second dialog.
     */
    @Volatile
    private var showing: Boolean = false

    /**
     * Weak so a destroyed activity is not kept alive. showDialog treats a cleared reference the
     * same as a finishing activity.
     */
    private var activityRef: WeakReference<Activity?> = WeakReference(null)

    fun install(activity: Activity) {
        activityRef = WeakReference(activity)
        // The application context outlives the activity, so the report file can still be written
        // after the activity is gone.
        val context = activity.applicationContext
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            handleUncaught(context, thread, throwable, defaultHandler)
        }
    }

    private fun handleUncaught(
        context: Context,
        thread: Thread,
        throwable: Throwable,
        defaultHandler: Thread.UncaughtExceptionHandler?
    ) {
        val msg = renderReport(thread, throwable)
        saveToFile(context, msg)
        // Checked only after saving, so every crash still updates the log file even while a dialog
        // is already up.
        if (showing) return
        showing = true

        // Prefer to show the dialog directly when already on the main thread.
        val isMain = Looper.myLooper() == Looper.getMainLooper()
        val success = if (isMain) {
            runCatching { showDialog(activityRef.get(), msg) }.isSuccess
        } else false

        if (success) {
            // Keep the main looper running so the dialog stays responsive.
            runCatching { Looper.loop() }
            return
        }

        // Fall back: post to the main handler, then park this thread.
        Handler(Looper.getMainLooper()).post {
            showDialog(activityRef.get(), msg)
        }
        // Keeps the crashed background thread from returning, so the process lives until the
        // posted dialog calls finishApp. Interrupts are swallowed so the wait cannot end early.
        while (true) {
            try { Thread.sleep(1000) } catch (_: InterruptedException) {}
        }
    }

    /**
     * Layout: device, version, thread and local-time header lines, then a blank line, then the
     * full trace with causes as Log.getStackTraceString formats it.
     */
    private fun renderReport(thread: Thread, throwable: Throwable): String {
        return buildString {
            appendLine("机型: ${Build.MANUFACTURER} ${Build.MODEL}  Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})")
            appendLine("版本: 2.4.0 (17)")
            appendLine("线程: ${thread.name}")
            appendLine("时间: ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())}")
            appendLine("")
            append(Log.getStackTraceString(throwable))
        }
    }

    private fun saveToFile(context: Context, msg: String) {
        runCatching {
            // MODE_PRIVATE truncates the file, so it only ever holds the latest report. Write
            // errors are dropped so they cannot hide the original crash.
            context.openFileOutput("crash_last.log", Context.MODE_PRIVATE).use {
                it.write(msg.toByteArray(Charsets.UTF_8))
            }
        }
    }

    private fun showDialog(act: Activity?, msg: String) {
        // No dialog is shown without a live activity; the process is ended instead, as when the
        // dialog cannot be built.
        if (act == null || act.isFinishing || act.isDestroyed) return finishApp()
        runCatching {
            // Multi-line selectable text shows 6 to 14 lines. It sits in a ScrollView so a long
            // trace can be scrolled and copied by hand.
            val et = EditText(act).apply {
                setText(msg)
                textSize = 11f
                setSingleLine(false)
                minLines = 6
                maxLines = 14
                setTextIsSelectable(true)
            }
            val scroll = ScrollView(act).apply { addView(et) }
            AlertDialog.Builder(act)
                .setTitle("应用出错了 · 请把这个内容发给开发者")
                .setView(scroll)
                .setPositiveButton("复制并关闭") { _, _ ->
                    copy(act, msg)
                    // Copying runs before the exit, and copy swallows its own failures, so the
                    // process still ends.
                    finishApp()
                }
                .setNegativeButton("关闭") { _, _ ->
                    finishApp()
                }
                .setOnCancelListener { finishApp() }
                .show()
        }.onFailure {
            finishApp()
        }
    }

    private fun copy(context: Context, msg: String) {
        runCatching {
            val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("北辽崩溃报告", msg))
            Toast.makeText(context, "已复制，请粘贴发送", Toast.LENGTH_LONG).show()
        }
    }

    private fun finishApp() {
        runCatching { android.os.Process.killProcess(android.os.Process.myPid()) }
        // Reached only if killProcess did not end the process or threw. The exit status is 2.
        Runtime.getRuntime().exit(2)
    }
}
