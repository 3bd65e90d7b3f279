/*
 * Holds one chat thread as an immutable value, with identity, display text, group details, read
 * positions and per-thread flags.
 */
package com.fenvezo.beichat.data.local

/**
 * Being a data class, two records with equal fields compare equal, and any change such as a new
 * unread count needs a copy.
 */
data class ThreadRecord(
  val key: String,
  val isGroup: Boolean,
  val remoteId: Long,
  val peerId: Long,
  val title: String,
  val subtitle: String?,
  val avatarUrl: String?,
  val groupNumber: String?,
  val notice: String?,
  val memberCount: Int,
  val updatedAt: String?,
  val lastSeq: Long,
  val lastReadSeq: Long,
  val pinned: Boolean,
  val muted: Boolean,
  val unread: Int
)
