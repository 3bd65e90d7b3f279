/*
 * Holds the user's appearance settings as Compose-observable state, loaded once from a private
 * SharedPreferences file. Each setting has three parts: a mutableStateOf field seeded from its
 * stored key or a default, a public property that other code can only read, and an update method.
 * The update method sets the state, then writes the preference with apply(). Enum settings are
 * stored as ordinals and mapped back through toEnum. One shared instance is created lazily through
 * get.
 */
package com.fenvezo.beichat.ui.design

import android.content.Context
import androidx.compose.runtime.mutableStateOf

/**
 * Tweakable appearance state, persisted to SharedPreferences.
 * Obtain via [Appearance.get] and observe the State.
 */
class Appearance private constructor(context: Context) {
    /**
     * The application context keeps this process-wide singleton from holding a shorter-lived
     * Activity context.
     */
    private val prefs = context.applicationContext.getSharedPreferences("beiliao_appearance", Context.MODE_PRIVATE)

    private val seedState = mutableStateOf(prefs.getFloat("seed", 262f))
    private val darkModeState = mutableStateOf(prefs.getInt("dark", 0).toEnum(DarkMode.entries, DarkMode.System))
    private val glassState = mutableStateOf(prefs.getInt("glass", 1).toEnum(GlassLevel.entries, GlassLevel.Standard))
    private val glassStyleState = mutableStateOf(prefs.getInt("glass_style", 0).toEnum(GlassStyle.entries, GlassStyle.Liquid))
    private val avatarShapeState = mutableStateOf(prefs.getInt("avatar_shape", 0).toEnum(AvatarShape.entries, AvatarShape.Circle))
    private val enterToSendState = mutableStateOf(prefs.getBoolean("enter_send", false))

    /**
     * The setters are private, so every change goes through an update method that also persists
     * it.
     */
    var seed: Float
        get() = seedState.value
        private set(value) { seedState.value = value }
    var darkMode: DarkMode
        get() = darkModeState.value
        private set(value) { darkModeState.value = value }
    var glass: GlassLevel
        get() = glassState.value
        private set(value) { glassState.value = value }
    var glassStyle: GlassStyle
        get() = glassStyleState.value
        private set(value) { glassStyleState.value = value }
    var avatarShape: AvatarShape
        get() = avatarShapeState.value
        private set(value) { avatarShapeState.value = value }
    var enterToSend: Boolean
        get() = enterToSendState.value
        private set(value) { enterToSendState.value = value }

    /**
     * The state changes first, so observers recompose at once. apply() then queues the disk write
     * without blocking.
     */
    fun updateSeed(value: Float) { seed = value; prefs.edit().putFloat("seed", value).apply() }
    fun updateDark(mode: DarkMode) { darkMode = mode; prefs.edit().putInt("dark", mode.ordinal).apply() }
    fun updateGlass(level: GlassLevel) { glass = level; prefs.edit().putInt("glass", level.ordinal).apply() }
    fun updateGlassStyle(style: GlassStyle) { glassStyle = style; prefs.edit().putInt("glass_style", style.ordinal).apply() }
    fun updateAvatarShape(shape: AvatarShape) { avatarShape = shape; prefs.edit().putInt("avatar_shape", shape.ordinal).apply() }
    fun updateEnterToSend(value: Boolean) { enterToSend = value; prefs.edit().putBoolean("enter_send", value).apply() }

    companion object {
        @Volatile
        private var instance: Appearance? = null

        fun get(context: Context): Appearance =
            instance ?: synchronized(this) {
                instance ?: Appearance(context.applicationContext).also { instance = it }
            }
    }
}

/**
 * A stored value outside the list falls back. For example, 5 or -1 with three entries returns
 * fallback.
 */
private fun <T : Enum<T>> Int.toEnum(values: List<T>, fallback: T): T =
    if (this in values.indices) values[this] else fallback
