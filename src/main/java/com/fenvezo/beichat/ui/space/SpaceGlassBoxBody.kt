package com.fenvezo.beichat.ui.space

import android.net.Uri

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode

import com.fenvezo.beichat.data.group.ChatGroup
import com.fenvezo.beichat.data.repository.UserSummary
import com.fenvezo.beichat.data.space.SpacePost
import com.fenvezo.beichat.ui.design.BeiTopBar
import com.fenvezo.beichat.ui.design.GlassCircleBtn
import com.fenvezo.beichat.ui.design.Sym

internal class SpaceGlassBoxBody(
    private val pendingUri: Uri?,
    private val activity: SpaceActivity,
    private val pageTitle: String,
    private val showCompose: MutableState<Boolean>,
    private val commentTarget: MutableState<SpacePost?>,
    private val repostTarget: MutableState<SpacePost?>,
    private val manageTarget: MutableState<SpacePost?>,
) : Function3<BoxScope, Composer, Int, Unit> {
    override operator fun invoke(glassBox: BoxScope, composer: Composer, changed: Int) {
        // Rerun unless the bits of changed under mask 17 read exactly 16 and the composer is
        // skipping. In that case the previous output is kept.
        if ((changed and 17) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(1153146211, changed, -1, "com.fenvezo.beichat.ui.space.SpaceActivity.onCreate.<anonymous>.<anonymous>.<anonymous> (SpaceActivity.kt:181)")
            }
            val fillMaxSize = Modifier.fillMaxSize()
            // Column holding the top bar
            sourceInformationMarkerStart(composer, -483455358, "CC(Column)P(2,3,1)87@4442L61,88@4508L133:Column.kt#2w3rfo")
            val measurePolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
            sourceInformationMarkerStart(composer, -1323940314, "CC(Layout)P(!1,2)79@3206L23,82@3357L359:Layout.kt#80mrfh")
            val compositeKeyHash = composer.compoundKeyHash
            val compositionLocalMap = composer.currentCompositionLocalMap
            val modifier = composer.materializeModifier(fillMaxSize)
            val constructor = ComposeUiNode.Constructor
            sourceInformationMarkerStart(composer, -692256719, "CC(ReusableComposeNode)P(1,2)355@14017L9:Composables.kt#9igjgp")
            // Node operations need the UI applier, so this fails before touching the tree.
            if (composer.applier !is Applier<*>) invalidApplier()
            composer.startReusableNode()
            // A node is created only on first insertion. Later passes reuse the node already in
            // this position.
            if (composer.inserting) composer.createNode(constructor) else composer.useNode()
            val updater = Updater<ComposeUiNode>(composer)
            updater.set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            updater.set(compositionLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is cached in a slot and pushed to the node only when new or different,
            // so an unchanged hash costs no node write.
            if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                composer.updateRememberedValue(compositeKeyHash)
                composer.apply(compositeKeyHash, setCompositeKeyHash)
            }
            updater.set(modifier, ComposeUiNode.SetModifier)
            sourceInformationMarkerStart(composer, -384672921, "C89@4556L9:Column.kt#2w3rfo")
            // The callback is rebuilt only when the activity instance changes, so BeiTopBar
            // receives the same lambda object across passes.
            composer.startReplaceGroup(-1486199432)
            val backChanged = composer.changedInstance(activity)
            var onBack: Any? = composer.rememberedValue()
            if (backChanged || onBack === Composer.Empty) {
                onBack = { activity.finish() }
                composer.updateRememberedValue(onBack)
            }
            val onBackClick = onBack as Function0<Unit>
            composer.endReplaceGroup()
            BeiTopBar(pageTitle, onBackClick, null, rememberComposableLambda(1227528047, true, { iconComposer: Composer, iconChanged: Int ->
                if ((iconChanged and 3) == 2 && iconComposer.skipping) {
                    iconComposer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(1227528047, iconChanged, -1, "com.fenvezo.beichat.ui.space.SpaceActivity.onCreate.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SpaceActivity.kt:187)")
                    }
                    val addAPhoto = Sym.addAPhoto
                    iconComposer.startReplaceGroup(-1847957442)
                    val composeChanged = iconComposer.changedInstance(activity)
                    var openCompose: Any? = iconComposer.rememberedValue()
                    if (composeChanged || openCompose === Composer.Empty) {
                        // The pending image is cleared before the sheet opens, so a fresh draft
                        // never starts with a previously picked image.
                        openCompose = { activity.pendingImageUri.value = null; showCompose.value = true }
                        iconComposer.updateRememberedValue(openCompose)
                    }
                    val onComposeClick = openCompose as Function0<Unit>
                    iconComposer.endReplaceGroup()
                    GlassCircleBtn(addAPhoto, onComposeClick, null, 0L, iconComposer, 0, 12)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }, composer, 54), null, composer, 3072, 20)
            sourceInformationMarkerEnd(composer)
            // This closes the node opened by startReusableNode. The top bar must be emitted
            // between the two calls to land inside the Column.
            composer.endNode()
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerEnd(composer)
            // The group wraps the optional sheet so its slots are added or dropped as one unit
            // when showCompose toggles. This keeps the groups after it aligned.
            composer.startReplaceGroup(-231599707)
            if (showCompose.value) {
                val pendingUri = pendingUri
                composer.startReplaceGroup(-231594988)
                val pickChanged = composer.changedInstance(activity)
                var pickImage: Any? = composer.rememberedValue()
                if (pickChanged || pickImage === Composer.Empty) {
                    pickImage = { activity.pickImageLauncher.launch("image/*") }
                    composer.updateRememberedValue(pickImage)
                }
                val onPickImage = pickImage as Function0<Unit>
                composer.endReplaceGroup()
                composer.startReplaceGroup(-231592179)
                val clearChanged = composer.changedInstance(activity)
                var clearImage: Any? = composer.rememberedValue()
                if (clearChanged || clearImage === Composer.Empty) {
                    clearImage = { activity.pendingImageUri.value = null }
                    composer.updateRememberedValue(clearImage)
                }
                val onClearImage = clearImage as Function0<Unit>
                composer.endReplaceGroup()
                composer.startReplaceGroup(-231589724)
                var dismissCompose: Any? = composer.rememberedValue()
                // Keyed on nothing: the first lambda stored here is reused on every later pass.
                if (dismissCompose === Composer.Empty) {
                    dismissCompose = { showCompose.value = false }
                    composer.updateRememberedValue(dismissCompose)
                }
                val onDismissCompose = dismissCompose as Function0<Unit>
                composer.endReplaceGroup()
                composer.startReplaceGroup(-231587364)
                val publishChanged = composer.changedInstance(activity)
                var publish: Any? = composer.rememberedValue()
                if (publishChanged || publish === Composer.Empty) {
                    // The sheet closes only after publishPost returns. The fifth argument is
                    // always null from this caller.
                    publish = { body: String, uri: Uri?, visibility: String, topic: String ->
                        activity.publishPost(body, uri, visibility, topic, null)
                        showCompose.value = false
                    }
                    composer.updateRememberedValue(publish)
                }
                val onPublish = publish as Function4<String, Uri?, String, String, Unit>
                composer.endReplaceGroup()
                ComposePostSheet(pendingUri, onPickImage, onClearImage, onDismissCompose, onPublish, composer, 3072)
            }
            composer.endReplaceGroup()
            // Reading commentTarget.value during composition makes this body recompose whenever
            // the target is set or cleared.
            val commentPost = commentTarget.value
            composer.startReplaceGroup(-231576340)
            if (commentPost != null) {
                val repository = activity.spaceRepository
                val accessToken = activity.sessionStore.getAccessToken() ?: ""
                composer.startReplaceGroup(-1486146076)
                var dismissComments: Any? = composer.rememberedValue()
                if (dismissComments === Composer.Empty) {
                    dismissComments = { commentTarget.value = null }
                    composer.updateRememberedValue(dismissComments)
                }
                val onDismissComments = dismissComments as Function0<Unit>
                composer.endReplaceGroup()
                composer.startReplaceGroup(-1486143674)
                // This uses or, not ||, so changed(commentPost) always runs. Each changed call
                // consumes a slot, and skipping one would shift the slots after it. A different
                // post rebuilds the callback, so the count bumped belongs to the post shown.
                val commentChanged = composer.changedInstance(activity) or composer.changed(commentPost)
                var commentAdded: Any? = composer.rememberedValue()
                if (commentChanged || commentAdded === Composer.Empty) {
                    commentAdded = { activity.bumpCommentCount(commentPost) }
                    composer.updateRememberedValue(commentAdded)
                }
                val onCommentAdded = commentAdded as Function0<Unit>
                composer.endReplaceGroup()
                CommentsSheet(commentPost, repository, accessToken, onDismissComments, onCommentAdded, composer, 3072)
            }
            composer.endReplaceGroup()
            val repostPost = repostTarget.value
            composer.startReplaceGroup(-231558960)
            if (repostPost != null) {
                // Reading these state values here makes the open sheet recompose when the friend
                // or group lists update.
                val friends = activity.friendsState.value
                val groups = activity.groupsState.value
                composer.startReplaceGroup(-1486129725)
                var dismissRepost: Any? = composer.rememberedValue()
                if (dismissRepost === Composer.Empty) {
                    dismissRepost = { repostTarget.value = null }
                    composer.updateRememberedValue(dismissRepost)
                }
                val onDismissRepost = dismissRepost as Function0<Unit>
                composer.endReplaceGroup()
                composer.startReplaceGroup(-1486127011)
                val repostChanged = composer.changedInstance(activity) or composer.changed(repostPost)
                var repost: Any? = composer.rememberedValue()
                if (repostChanged || repost === Composer.Empty) {
                    // Every repost and forward path clears repostTarget after the activity call,
                    // which closes the sheet.
                    repost = { comment: String, visibility: String, topic: String ->
                        activity.repostToCommunity(repostPost, comment, visibility, topic)
                        repostTarget.value = null
                    }
                    composer.updateRememberedValue(repost)
                }
                val onRepost = repost as Function3<String, String, String, Unit>
                composer.endReplaceGroup()
                composer.startReplaceGroup(-1486118637)
                val friendChanged = composer.changedInstance(activity) or composer.changed(repostPost)
                var forwardFriend: Any? = composer.rememberedValue()
                if (friendChanged || forwardFriend === Composer.Empty) {
                    forwardFriend = { friend: UserSummary -> activity.forwardToFriend(repostPost, friend); repostTarget.value = null }
                    composer.updateRememberedValue(forwardFriend)
                }
                val onForwardToFriend = forwardFriend as Function1<UserSummary, Unit>
                composer.endReplaceGroup()
                composer.startReplaceGroup(-1486111600)
                val groupChanged = composer.changedInstance(activity) or composer.changed(repostPost)
                var forwardGroup: Any? = composer.rememberedValue()
                if (groupChanged || forwardGroup === Composer.Empty) {
                    forwardGroup = { group: ChatGroup -> activity.forwardToGroup(repostPost, group); repostTarget.value = null }
                    composer.updateRememberedValue(forwardGroup)
                }
                val onForwardToGroup = forwardGroup as Function1<ChatGroup, Unit>
                composer.endReplaceGroup()
                RepostAndForwardSheet(repostPost, friends, groups, onDismissRepost, onRepost, onForwardToFriend, onForwardToGroup, composer, 3072)
            }
            composer.endReplaceGroup()
            val managePost = manageTarget.value
            if (managePost != null) {
                // Ownership is the equality of the session user id and the post's userId. The
                // sheet only receives the resulting flag.
                val isOwner = activity.sessionStore.getUserId() == managePost.userId
                composer.startReplaceGroup(-1486094941)
                var dismissManage: Any? = composer.rememberedValue()
                if (dismissManage === Composer.Empty) {
                    dismissManage = { manageTarget.value = null }
                    composer.updateRememberedValue(dismissManage)
                }
                val onDismissManage = dismissManage as Function0<Unit>
                composer.endReplaceGroup()
                composer.startReplaceGroup(-1486092300)
                val visibilityChanged = composer.changedInstance(activity) or composer.changed(managePost)
                var changeVisibility: Any? = composer.rememberedValue()
                if (visibilityChanged || changeVisibility === Composer.Empty) {
                    // Each manage action clears manageTarget after its activity call, closing the
                    // sheet.
                    changeVisibility = { newVis: String -> activity.updateVisibility(managePost, newVis); manageTarget.value = null }
                    composer.updateRememberedValue(changeVisibility)
                }
                val onChangeVisibility = changeVisibility as Function1<String, Unit>
                composer.endReplaceGroup()
                composer.startReplaceGroup(-1486085508)
                val deleteChanged = composer.changedInstance(activity) or composer.changed(managePost)
                var delete: Any? = composer.rememberedValue()
                if (deleteChanged || delete === Composer.Empty) {
                    delete = { activity.deletePost(managePost); manageTarget.value = null }
                    composer.updateRememberedValue(delete)
                }
                val onDelete = delete as Function0<Unit>
                composer.endReplaceGroup()
                composer.startReplaceGroup(-1486079394)
                val favoriteChanged = composer.changedInstance(activity) or composer.changed(managePost)
                var favorite: Any? = composer.rememberedValue()
                if (favoriteChanged || favorite === Composer.Empty) {
                    favorite = { activity.favoritePost(managePost); manageTarget.value = null }
                    composer.updateRememberedValue(favorite)
                }
                val onFavorite = favorite as Function0<Unit>
                composer.endReplaceGroup()
                PostManageSheet(managePost, isOwner, onDismissManage, onChangeVisibility, onDelete, onFavorite, composer, 384)
            }
            // This closes the trace opened at the top of this pass. Start and end run under the
            // same isTraceInProgress check.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
