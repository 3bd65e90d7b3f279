/*
 * Click action that marks a comment's author as the reply target by writing the author's name into
 * shared state.
 */
package com.fenvezo.beichat.ui.space

import androidx.compose.runtime.MutableState
import com.fenvezo.beichat.data.space.SpaceComment

internal class ReplyAction(
                private val comment: SpaceComment,
                private val replyToName: MutableState<String?>,
            ) : () -> Unit {
                override fun invoke() {
                    replyToName.value = comment.authorName
                }
            }
