/*
 * Runs the app's forum repository against a ForumServer started on a free loopback port before
 * each test and stopped after it. Setup points forum module 3 at that server. The tests then check
 * sign-in, the session flag, loading the signed-in member and sign-out through the repository's
 * results.
 */
package repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.appyet.context.ApplicationContext;

import forum.ForumServer;
import model.ForumModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModuleRepositoryTest {
    ForumServer server;
    ModuleRepository forum;
    ForumModule module;

    @Before
    public void startForum() throws Exception {
        // Port 0 lets the system pick a free port, and getPort reports the one actually bound. The
        // server must start before the module address is built from that port.
        server = new ForumServer(0, ForumServer.defaultData());
        forum = ((ApplicationContext) RuntimeEnvironment.getApplication()).forumManager;
        module = forum.getModule(3);
        // Overwriting the address makes module 3's calls reach the local server rather than any
        // configured one.
        module.address = "http://localhost:" + server.getPort() + "/";
    }

    @After
    public void stopForum() {
        server.stop();
    }

    @Test
    public void signsInWithTheRightPasswordOnlyAndLoadsTheMember() throws Exception {
        ModuleRepository.LoadResult wrong = forum.signIn("alice", "nope");
        assertFalse(wrong.success);
        assertFalse(forum.isSessionActive());
        // A failed sign-in must leave no session, so loading the member fails and module.user
        // stays unset.
        assertFalse(forum.loadUser(3).success);
        assertNull(module.user);

        assertTrue(forum.signIn("alice", "secret").success);
        assertTrue(forum.isSessionActive());
        forum.loadUser(3);
        assertEquals("alice", module.user.userName);
        assertEquals("1", module.user.userId);
        assertEquals("", module.user.avatarUrl);
    }

    @Test
    public void signingOutEndsTheSession() throws Exception {
        forum.signIn("bob", "hunter2");
        assertTrue(forum.signOut(3));
        assertFalse(forum.loadUser(3).success);
        // The session has already ended, so a second sign-out has nothing to end and gives false.
        assertFalse(forum.signOut(3));
        forum.resetSession();
        assertFalse(forum.isSessionActive());
    }
}
