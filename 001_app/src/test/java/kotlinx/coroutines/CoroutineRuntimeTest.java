/*
 * Calls the coroutine runtime from Java to check launch and async with default, lazy and named
 * starts, how parents and children complete and cancel, where a failure is reported and how debug
 * strings are built. Blocks are plain two-argument lambdas that get the coroutine as receiver and
 * a continuation, and each assertion right after a builder call expects the block to have run
 * already, or, for LAZY, not yet. Handler gathers exceptions for one instance, Registered gathers
 * them in a static list because ServiceLoader creates its own instance, and Counting counts
 * afterCompletion calls.
 */
package kotlinx.coroutines;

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
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.DispatchedContinuation;

@RunWith(RobolectricTestRunner.class)
public class CoroutineRuntimeTest {

    /**
     * A scope with an empty context gives a coroutine no parent job and no exception handler.
     */
    static final CoroutineScope EMPTY_SCOPE = () -> EmptyCoroutineContext.INSTANCE;

    /**
     * Keyed by CoroutineExceptionHandler.KEY, so a context that contains it returns it when asked
     * for that key.
     */
    static class Handler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
        final List<Throwable> seen = new ArrayList<>();

        Handler() {
            super(CoroutineExceptionHandler.KEY);
        }

        @Override
        public void handleException(CoroutineContext context, Throwable exception) {
            seen.add(exception);
        }
    }

    /** Registered in the test resources' META-INF/services, beside the app's own handler. */
    public static class Registered extends Handler {
        /**
         * Never cleared, so the exact-list assertion holds only as long as a single test sends
         * failures here.
         */
        static final List<Throwable> SEEN = new ArrayList<>();

        /**
         * ServiceLoader needs a public no-argument constructor to build the registered instance.
         */
        public Registered() {
        }

        @Override
        public void handleException(CoroutineContext context, Throwable exception) {
            SEEN.add(exception);
        }
    }

    /**
     * Putting a job in the context makes every coroutine launched from this scope a child of that
     * job.
     */
    static CoroutineScope scopeOf(CoroutineContext context) {
        return () -> context;
    }

    @Test
    public void launchFailureReachesTheContextHandlerElseTheRegisteredOnesAndTheThread() {
        Handler handler = new Handler();
        RuntimeException failure = new IllegalStateException("boom");
        Object[] receiver = new Object[1];
        // The receiver handed to the block is the returned job itself.
        Job job = Builders.launch(EMPTY_SCOPE, handler, CoroutineStart.DEFAULT, (r, c) -> {
            receiver[0] = r;
            throw failure;
        });
        assertSame(job, receiver[0]);
        // The context handler gets the failure exactly once, and the job still completes.
        assertEquals(List.of(failure), handler.seen);
        assertTrue(job.isCompleted());

        boolean registered = false;
        // Loads through the interface's own class loader and checks that the Android pre-handler
        // is registered alongside Registered.
        for (CoroutineExceptionHandler each : ServiceLoader.load(CoroutineExceptionHandler.class, CoroutineExceptionHandler.class.getClassLoader())) {
            registered |= each instanceof AndroidExceptionPreHandler;
        }
        assertTrue(registered);
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler previous = thread.getUncaughtExceptionHandler();
        List<Throwable> uncaught = new ArrayList<>();
        // The thread's handler is swapped for a collector and restored in the finally block, so
        // later tests keep the original handler.
        thread.setUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            // The six-argument overload takes a defaulting mask; with mask 3 the passed handler is
            // not used, as the unchanged handler.seen shows, so the failure goes to the registered
            // handlers and then to the thread.
            Builders.launch(EMPTY_SCOPE, handler, null, (r, c) -> {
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
        // await on the finished Deferred returns the block's value.
        assertEquals(42, Builders.async(EMPTY_SCOPE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (r, c) -> 42).await());
        IOException failure = new IOException("bad");
        Deferred failed = Builders.async(EMPTY_SCOPE, EmptyCoroutineContext.INSTANCE, null, (r, c) -> {
            // sneaky lets the lambda throw a checked IOException that Function2 does not declare.
            throw CoroutineRuntimeTest.<RuntimeException>sneaky(failure);
        }, 2, null);
        // await rethrows the very same exception instance.
        assertSame(failure, assertThrows(IOException.class, failed::await));
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> T sneaky(Throwable failure) throws T {
        throw (T) failure;
    }

    @Test
    public void lazyCoroutinesRunOnlyWhenAwaitedOrStarted() {
        int[] runs = new int[1];
        // LAZY async returns a LazyDeferredCoroutine whose block stays unrun until awaited.
        Deferred deferred = Builders.async(EMPTY_SCOPE, EmptyCoroutineContext.INSTANCE, CoroutineStart.LAZY, (r, c) -> ++runs[0]);
        assertTrue(deferred instanceof LazyDeferredCoroutine);
        assertEquals(0, runs[0]);
        assertEquals(1, deferred.await());
        Job launched = Builders.launch(EMPTY_SCOPE, EmptyCoroutineContext.INSTANCE, CoroutineStart.LAZY, (r, c) -> ++runs[0]);
        assertTrue(launched instanceof LazyStandaloneCoroutine);
        // A lazy launch is not active, and runs stays at 1 until start() is called.
        assertFalse(launched.isActive());
        assertEquals(1, runs[0]);
        assertTrue(launched.start());
        assertEquals(2, runs[0]);
        assertTrue(launched.isCompleted());
    }

    @Test
    public void aNamedCoroutineShowsItsName() {
        Job job = Builders.launch(EMPTY_SCOPE, new CoroutineName("worker"), CoroutineStart.LAZY, (r, c) -> null);
        // The string is the quoted name, the class name, the state in braces, then @ and the hex
        // address.
        assertTrue(job.toString().startsWith("\"worker\":LazyStandaloneCoroutine{New}@"));
        // Without a name, nameString is only the class's simple name.
        assertEquals("LazyStandaloneCoroutine", ((AbstractCoroutine) Builders.launch(EMPTY_SCOPE, EmptyCoroutineContext.INSTANCE, CoroutineStart.LAZY, (r, c) -> null)).nameString());
    }

    static class Counting extends StandaloneCoroutine {
        int resumes;

        Counting() {
            // Passing true makes the coroutine active from construction.
            super(EmptyCoroutineContext.INSTANCE, true);
        }

        @Override
        public void afterCompletion(Object state) {
            resumes++;
        }
    }

    @Test
    public void aParentWaitsForItsChildrenAndRunsItsAfterResumeHookOnce() {
        Job[] child = new Job[1];
        Counting parent = new Counting();
        // The parent is passed as its own receiver, so launches inside the block become its
        // children.
        parent.start(CoroutineStart.DEFAULT, parent, (r, c) -> {
            child[0] = Builders.launch((CoroutineScope) r, EmptyCoroutineContext.INSTANCE, CoroutineStart.LAZY, (r2, c2) -> "child");
            return "parent";
        });
        // The child's parent handle node points back at the parent.
        assertSame(parent, ((ChildHandleNode) ((JobSupport) child[0]).getParentHandle()).getParent());
        // Its block has returned "parent", but the parent waits for the lazy child and runs
        // afterCompletion zero times so far.
        assertFalse(parent.isCompleted());
        assertTrue(parent.isActive());
        assertEquals(0, parent.resumes);
        child[0].start();
        assertTrue(parent.isCompleted());
        assertEquals(1, parent.resumes);
        Counting direct = new Counting();
        direct.start(CoroutineStart.DEFAULT, direct, (r, c) -> null);
        // With no children, completion and the single afterCompletion call happen inside start().
        assertEquals(1, direct.resumes);

        JobImpl job = new JobImpl(null);
        Job lazyChild = Builders.launch(scopeOf(job), EmptyCoroutineContext.INSTANCE, CoroutineStart.LAZY, (r, c) -> null);
        // With a child still incomplete, makeCompletingOnce returns the waiting-for-children
        // marker; once the child runs, awaitInternal yields "done".
        assertSame(JobSupportKt.COMPLETING_WAITING_CHILDREN, job.makeCompletingOnce("done"));
        lazyChild.start();
        assertEquals("done", job.awaitInternal());
    }

    @Test
    public void aChildsFailureCancelsItsParent() {
        Handler handler = new Handler();
        JobImpl parent = new JobImpl(null);
        RuntimeException failure = new IllegalStateException("child failed");
        // The context holds both the parent job and the handler, so the failing child reports to
        // each.
        Builders.launch(scopeOf(parent.plus(handler)), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (r, c) -> {
            throw failure;
        });
        assertFalse(parent.isActive());
        assertTrue(parent.isCompleted());
        // The parent's cancellation has the child's failure as its cause.
        assertSame(failure, parent.getCancellationException().getCause());
        assertEquals(List.of(failure), handler.seen);
    }

    @Test
    public void cancellingAParentCancelsItsChildrenAndAWaitingContinuation() {
        JobImpl parent = new JobImpl(null);
        Job child = Builders.launch(scopeOf(parent), EmptyCoroutineContext.INSTANCE, CoroutineStart.LAZY, (r, c) -> "never");
        Object[] resumed = new Object[1];
        // The continuation's context is the parent job, so initCancellability ties it to that
        // job's cancellation.
        CancellableContinuationImpl waiting = new CancellableContinuationImpl(new Continuation() {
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
        // A lazy child cancelled before it started returns false from start() and never runs.
        assertFalse(child.start());
        // The waiting continuation is resumed with a Result.Failure holding a
        // CancellationException.
        assertTrue(((Result.Failure) resumed[0]).exception instanceof CancellationException);
        assertTrue(parent.isCompleted());
    }

    @Test
    public void aJobWithAParentHandlesExceptionsWhenAnAncestorDoes() {
        // Plain jobs, even when nested, do not handle exceptions; a chain handles them only when
        // it reaches a coroutine such as the launched one.
        assertFalse(new JobImpl(null).getHandlesException());
        assertFalse(new JobImpl(new JobImpl(null)).getHandlesException());
        Job coroutine = Builders.launch(EMPTY_SCOPE, EmptyCoroutineContext.INSTANCE, CoroutineStart.LAZY, (r, c) -> null);
        assertTrue(new JobImpl(new JobImpl(coroutine)).getHandlesException());
    }

    @Test
    public void debugStrings() {
        // The null delegate is never used, since only toString is called.
        CancellableContinuationImpl continuation = new CancellableContinuationImpl(null) {
            public String toString() {
                return "waiting";
            }
        };
        // An ordinary object prints as its toString, then @ and its hex address.
        assertEquals("waiting@" + DebugStringsKt.getHexAddress(continuation), DebugStringsKt.toDebugString(continuation));
        CancellableContinuationImpl broken = new CancellableContinuationImpl(null) {
            public String toString() {
                throw new IllegalStateException();
            }
        };
        // When toString throws, the class name takes its place before the address.
        assertEquals(broken.getClass().getName() + "@" + DebugStringsKt.getHexAddress(broken), DebugStringsKt.toDebugString(broken));
        DispatchedContinuation dispatched = new DispatchedContinuation() {
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            public void resumeWith(Object result) {
            }

            public String toString() {
                return "dispatched";
            }
        };
        // A DispatchedContinuation prints its own toString with no address.
        assertEquals("dispatched", DebugStringsKt.toDebugString(dispatched));
    }
}
