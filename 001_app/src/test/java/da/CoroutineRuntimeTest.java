package da;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;
import java.util.concurrent.CancellationException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.Result;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

@RunWith(RobolectricTestRunner.class)
public class CoroutineRuntimeTest {

    static final c0_2 EMPTY_SCOPE = () -> EmptyCoroutineContext.INSTANCE;

    static class Handler extends AbstractCoroutineContextElement implements a0_2 {
        final List<Throwable> seen = new ArrayList<>();

        Handler() {
            super(a0_2.P);
        }

        @Override
        public void R(CoroutineContext context, Throwable exception) {
            seen.add(exception);
        }
    }

    /** Registered in the test resources' META-INF/services, beside the app's own handler. */
    public static class Registered extends Handler {
        static final List<Throwable> SEEN = new ArrayList<>();

        public Registered() {
        }

        @Override
        public void R(CoroutineContext context, Throwable exception) {
            SEEN.add(exception);
        }
    }

    static c0_2 scopeOf(CoroutineContext context) {
        return () -> context;
    }

    @Test
    public void launchFailureReachesTheContextHandlerElseTheRegisteredOnesAndTheThread() {
        Handler handler = new Handler();
        RuntimeException failure = new IllegalStateException("boom");
        Object[] receiver = new Object[1];
        g1_2 job = g_2.c(EMPTY_SCOPE, handler, e0_2.DEFAULT, (r, c) -> {
            receiver[0] = r;
            throw failure;
        });
        assertSame(job, receiver[0]);
        assertEquals(List.of(failure), handler.seen);
        assertTrue(job.isCompleted());

        boolean registered = false;
        for (a0_2 each : ServiceLoader.load(a0_2.class, a0_2.class.getClassLoader())) {
            registered |= each instanceof ea.b_2;
        }
        assertTrue(registered);
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler previous = thread.getUncaughtExceptionHandler();
        List<Throwable> uncaught = new ArrayList<>();
        thread.setUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            g_2.d(EMPTY_SCOPE, handler, null, (r, c) -> {
                throw failure;
            }, 3, null);
        } finally {
            thread.setUncaughtExceptionHandler(previous);
        }
        assertEquals(List.of(failure), handler.seen);
        assertEquals(List.of(failure), Registered.SEEN);
        assertEquals(List.of(failure), uncaught);
    }

    @Test
    public void asyncGivesItsValueOrThrowsItsFailure() {
        assertEquals(42, g_2.a(EMPTY_SCOPE, EmptyCoroutineContext.INSTANCE, e0_2.DEFAULT, (r, c) -> 42).i());
        IOException failure = new IOException("bad");
        j0_2 failed = g_2.b(EMPTY_SCOPE, EmptyCoroutineContext.INSTANCE, null, (r, c) -> {
            throw CoroutineRuntimeTest.<RuntimeException>sneaky(failure);
        }, 2, null);
        assertSame(failure, assertThrows(IOException.class, failed::i));
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> T sneaky(Throwable failure) throws T {
        throw (T) failure;
    }

    @Test
    public void lazyCoroutinesRunOnlyWhenAwaitedOrStarted() {
        int[] runs = new int[1];
        j0_2 deferred = g_2.a(EMPTY_SCOPE, EmptyCoroutineContext.INSTANCE, e0_2.LAZY, (r, c) -> ++runs[0]);
        assertTrue(deferred instanceof o1_2);
        assertEquals(0, runs[0]);
        assertEquals(1, deferred.i());
        g1_2 launched = g_2.c(EMPTY_SCOPE, EmptyCoroutineContext.INSTANCE, e0_2.LAZY, (r, c) -> ++runs[0]);
        assertTrue(launched instanceof p1_2);
        assertFalse(launched.isActive());
        assertEquals(1, runs[0]);
        assertTrue(launched.start());
        assertEquals(2, runs[0]);
        assertTrue(launched.isCompleted());
    }

    @Test
    public void aNamedCoroutineShowsItsName() {
        g1_2 job = g_2.c(EMPTY_SCOPE, new d0_2("worker"), e0_2.LAZY, (r, c) -> null);
        assertTrue(job.toString().startsWith("\"worker\":p1_2{New}@"));
        assertEquals("p1_2", ((a_2) g_2.c(EMPTY_SCOPE, EmptyCoroutineContext.INSTANCE, e0_2.LAZY, (r, c) -> null)).W());
    }

    static class Counting extends v1_2 {
        int resumes;

        Counting() {
            super(EmptyCoroutineContext.INSTANCE, true);
        }

        @Override
        public void k(Object state) {
            resumes++;
        }
    }

    @Test
    public void aParentWaitsForItsChildrenAndRunsItsAfterResumeHookOnce() {
        g1_2[] child = new g1_2[1];
        Counting parent = new Counting();
        parent.z0(e0_2.DEFAULT, parent, (r, c) -> {
            child[0] = g_2.c((c0_2) r, EmptyCoroutineContext.INSTANCE, e0_2.LAZY, (r2, c2) -> "child");
            return "parent";
        });
        assertSame(parent, ((q_2) ((m1_2) child[0]).J()).getParent());
        assertFalse(parent.isCompleted());
        assertTrue(parent.isActive());
        assertEquals(0, parent.resumes);
        child[0].start();
        assertTrue(parent.isCompleted());
        assertEquals(1, parent.resumes);
        Counting direct = new Counting();
        direct.z0(e0_2.DEFAULT, direct, (r, c) -> null);
        assertEquals(1, direct.resumes);

        i1_2 job = new i1_2(null);
        g1_2 lazyChild = g_2.c(scopeOf(job), EmptyCoroutineContext.INSTANCE, e0_2.LAZY, (r, c) -> null);
        assertSame(n1_2.b, job.U("done"));
        lazyChild.start();
        assertEquals("done", job.z());
    }

    @Test
    public void aChildsFailureCancelsItsParent() {
        Handler handler = new Handler();
        i1_2 parent = new i1_2(null);
        RuntimeException failure = new IllegalStateException("child failed");
        g_2.c(scopeOf(parent.plus(handler)), EmptyCoroutineContext.INSTANCE, e0_2.DEFAULT, (r, c) -> {
            throw failure;
        });
        assertFalse(parent.isActive());
        assertTrue(parent.isCompleted());
        assertSame(failure, parent.getCancellationException().getCause());
        assertEquals(List.of(failure), handler.seen);
    }

    @Test
    public void cancellingAParentCancelsItsChildrenAndAWaitingContinuation() {
        i1_2 parent = new i1_2(null);
        g1_2 child = g_2.c(scopeOf(parent), EmptyCoroutineContext.INSTANCE, e0_2.LAZY, (r, c) -> "never");
        Object[] resumed = new Object[1];
        k_2 waiting = new k_2(new Continuation() {
            public CoroutineContext getContext() {
                return parent;
            }

            public void resumeWith(Object result) {
                resumed[0] = result;
            }
        });
        waiting.initCancellability();
        parent.cancel(null);
        assertTrue(child.isCompleted());
        assertFalse(child.start());
        assertTrue(((Result.Failure) resumed[0]).exception instanceof CancellationException);
        assertTrue(parent.isCompleted());
    }

    @Test
    public void aJobWithAParentHandlesExceptionsWhenAnAncestorDoes() {
        assertFalse(new i1_2(null).F());
        assertFalse(new i1_2(new i1_2(null)).F());
        g1_2 coroutine = g_2.c(EMPTY_SCOPE, EmptyCoroutineContext.INSTANCE, e0_2.LAZY, (r, c) -> null);
        assertTrue(new i1_2(new i1_2(coroutine)).F());
    }

    @Test
    public void debugStrings() {
        k_2 continuation = new k_2(null) {
            public String toString() {
                return "waiting";
            }
        };
        assertEquals("waiting@" + g0_2.b(continuation), g0_2.c(continuation));
        k_2 broken = new k_2(null) {
            public String toString() {
                throw new IllegalStateException();
            }
        };
        assertEquals(broken.getClass().getName() + "@" + g0_2.b(broken), g0_2.c(broken));
        ia.i_2 dispatched = new ia.i_2() {
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            public void resumeWith(Object result) {
            }

            public String toString() {
                return "dispatched";
            }
        };
        assertEquals("dispatched", g0_2.c(dispatched));
    }
}
