package kotlinx.coroutines;

import kotlin.Unit;

public final class ChildHandleNode extends JobCancellingNode implements ChildHandle {

    public final ChildJob childJob;

    public ChildHandleNode(ChildJob childJob) {
        this.childJob = childJob;
    }

    @Override
    public Job getParent() {
        return getJob();
    }

    @Override
    public Object invoke(Object cause) {
        invoke((Throwable) cause);
        return Unit.INSTANCE;
    }

    @Override
    public void invoke(Throwable cause) {
        // The cause is ignored; the child receives getJob() through parentCancelled.
        this.childJob.parentCancelled(getJob());
    }

    @Override
    public boolean childCancelled(Throwable cause) {
        // Forwards the cause to childCancelled on the owner from getJob().
        return getJob().childCancelled(cause);
    }
}
