package kotlinx.coroutines;

import kotlin.jvm.functions.Function1;

/**
 * A node a job runs on its completion (or its cancellation, for JobCancellingNode), with the cause
 * or null.
 */
public abstract class JobNode implements Function1 {

    public JobSupport job;

    public final JobSupport getJob() {
        return this.job;
    }

    public abstract void invoke(Throwable cause);
}
