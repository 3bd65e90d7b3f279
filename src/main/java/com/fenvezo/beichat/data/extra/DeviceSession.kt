package com.fenvezo.beichat.data.extra

/**
 * 设备会话（多设备登录管理）
 */
data class DeviceSession(
    val id: String,
    val deviceName: String,
    val platform: String,
    val lastActive: String,
    val isCurrent: Boolean
)
