package kotlinx.coroutines;

public class JobImpl extends JobSupport implements CompletableJob {

    public final boolean handlesException;

    @Override
    public boolean getHandlesException() {
        return this.handlesException;
    }

    @Override
    public boolean getOnCancelComplete() {
        return true;
    }

    public JobImpl(Job parent) {
        super(true);
        initParentJob(parent);
        // This is computed once, after initParentJob has linked the parent.
        this.handlesException = handlesException();
    }

    /**
     * Walks up through ChildHandleNode handles and returns true at the first ancestor whose
     * getHandlesException() is true, false when the chain ends or a state is not ChildHandleNode.
     */
    public final boolean handlesException() {
        ChildHandle state = getParentHandle();
        JobNode handle = state instanceof ChildHandleNode ? (ChildHandleNode) state : null;
        if (handle != null) {
            JobSupport handlerParent = handle.getJob();
            if (handlerParent != null) {
                do {
                    if (handlerParent.getHandlesException()) {
                        return true;
                    }
                    ChildHandle parentState = handlerParent.getParentHandle();
                    JobNode parentHandle = parentState instanceof ChildHandleNode ? (ChildHandleNode) parentState : null;
                    if (parentHandle == null) {
                        return false;
                    }
                    handlerParent = parentHandle.getJob();
                } while (handlerParent != null);
            }
        }
        return false;
    }
}
