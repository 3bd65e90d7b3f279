/*
 * Runs the launcher under Robolectric as a one-off command and prints what ends up on screen. It
 * can first prepare a session: it signs in a freshly registered user when no server property is
 * set, or it logs in through AuthRepository and saves the result to SessionStore. It then builds
 * MainActivity and follows the forwarding intent if the activity finishes itself. Finally it
 * drives the chosen activity to visible, lets it settle and dumps its non-blank texts.
 */
package com.fenvezo.beichat.ui.main

import android.app.Activity
import com.fenvezo.beichat.data.network.ApiClient
import com.fenvezo.beichat.data.repository.AuthRepository
import com.fenvezo.beichat.data.repository.AuthSession
import com.fenvezo.beichat.data.repository.RepositoryCallback
import com.fenvezo.beichat.data.session.SessionStore
import com.fenvezo.beichat.testing.Backend
import com.fenvezo.beichat.testing.Screen
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/**
 * The start command (see README): Robolectric launches MainActivity, the launcher, with ApiClient pointed at
 * the server that -Dbeichat.api.base names. With no saved session MainActivity forwards to AuthActivity,
 * which is then started. Prints the texts of the screen that shows. Given -Dbeichat.start.account (e-mail
 * or BeiChat ID) and -Dbeichat.start.password it first logs in, as the login form does, and saves the session.
 * Without -Dbeichat.api.base it starts the stand-in in-process and signs in a new user, so the main screen shows.
 * Not a test: surefire runs it only when named (-Dtest=MainStart).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class MainStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        if (System.getProperty(ApiClient.BASE_URL_PROPERTY) == null) Backend.signIn(app, Backend.register("北辽用户"))
        System.getProperty("beichat.start.account")?.let { account ->
            var answer: Any? = null
            AuthRepository().login(account, System.getProperty("beichat.start.password").orEmpty(), "start",
                object : RepositoryCallback<AuthSession> {
                    override fun onSuccess(value: AuthSession) { answer = value }
                    override fun onError(message: String) { answer = message }
                })
            // Blocks until one of the callbacks has run, with 30000 as the limit passed to
            // Backend.await.
            Backend.await(30000) { answer != null }
            (answer as? AuthSession)?.let { SessionStore(app).save(it) } ?: println("登录失败：$answer")
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).create()
        // A finishing MainActivity has forwarded to another activity. The next started intent
        // names that activity, and it is built with the same intent so that its extras carry over.
        val activity: Activity = if (main.get().isFinishing) {
            val next = shadowOf(main.get()).nextStartedActivity
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(next.component!!.className) as Class<Activity>
            Robolectric.buildActivity(cls, next).setup().get()
        } else {
            // Otherwise MainActivity is the screen to show. Only create() has run so far, so the
            // rest of its lifecycle is driven here.
            main.start().postCreate(null).resume().visible().get()
        }
        // Lets the first requests answer and the screen settle.
        repeat(20) { Screen(activity).settle(); Thread.sleep(100) }
        println("==== ${activity.javaClass.simpleName}")
        Screen(activity).texts().filter { it.isNotBlank() }.forEach(::println)
    }
}
