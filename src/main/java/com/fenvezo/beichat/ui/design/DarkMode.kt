/*
 * Three dark-mode choices, each carrying a Chinese display label.
 */
package com.fenvezo.beichat.ui.design

enum class DarkMode(val label: String) { System("跟随系统"), Light("浅色"), Dark("深色") }
