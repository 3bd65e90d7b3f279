/*
 * Tests the group list screen. Each test signs a registered user in, launches GroupListActivity
 * from its own intent and checks that listing, creating and joining each end by starting
 * GroupChatActivity with the right group id. Server-side results are read while holding the lock
 * on Backend.server.state.
 */
package com.fenvezo.beichat.ui.group

import com.fenvezo.beichat.testing.Backend
import com.fenvezo.beichat.testing.TestUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GroupListActivityTest {

    private fun open(user: TestUser): GroupListActivity {
        val context = RuntimeEnvironment.getApplication()
        Backend.signIn(context, user)
        return Robolectric.buildActivity(GroupListActivity::class.java, GroupListActivity.intent(context)).setup().get()
    }

    /** Waits for the activity to start GroupChatActivity and returns the group id it carries. */
    private fun openedGroupId(activity: GroupListActivity): Long {
        // The chat screen is started only after a network answer, so the helper waits until an
        // intent is queued before taking it off the queue.
        Backend.await { shadowOf(activity).peekNextStartedActivity() != null }
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(GroupChatActivity::class.java.name, started.component?.className)
        return started.getLongExtra(GroupChatActivity.EXTRA_GROUP_ID, 0)
    }

    @Test
    fun listsMyGroupsAndOpensOne() {
        val me = Backend.register("阿青")
        val group = Backend.createGroup(me, "读书会")
        val activity = open(me)
        Backend.await { activity.groups.any { it.id == group.id } }
        activity.openGroup(activity.groups.first { it.id == group.id })
        assertEquals(group.id, openedGroupId(activity))
    }

    @Test
    fun createsAGroupWithATrimmedNameAndOpensIt() {
        val me = Backend.register("阿蓝")
        val activity = open(me)
        // A blank name is turned down with a toast, checked at once without waiting.
        activity.createGroup("   ", "")
        assertEquals("请输入群名称", ShadowToast.getTextOfLatestToast())

        activity.createGroup("  周末爬山  ", "带水")
        val id = openedGroupId(activity)
        synchronized(Backend.server.state) {
            val group = Backend.server.state.groups.getValue(id)
            assertEquals("周末爬山", group.name)
            // The creator becomes owner, and the stored name has its spaces trimmed.
            assertEquals("owner", group.members.getValue(me.id).role)
        }
    }

    @Test
    fun joinsByNumberAndOpensTheGroup() {
        val owner = Backend.register("群主")
        val group = Backend.createGroup(owner, "跑步群")
        val me = Backend.register("阿紫")
        val activity = open(me)

        // An unknown number fails later with a toast, hence the await; a valid number padded with
        // spaces is trimmed, and joining opens the group.
        activity.joinGroup("0")
        Backend.await { ShadowToast.getTextOfLatestToast() == "群号不存在" }
        activity.joinGroup(" ${group.number} ")
        assertEquals(group.id, openedGroupId(activity))
        synchronized(Backend.server.state) { assertTrue(me.id in Backend.server.state.groups.getValue(group.id).members) }
    }
}
