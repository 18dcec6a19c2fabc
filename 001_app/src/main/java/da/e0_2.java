package da;

/**
 * How a coroutine starts: DEFAULT runs its block now, LAZY leaves it to start() or await.
 */
public enum e0_2 {
    DEFAULT,
    LAZY;

    public final boolean c() {
        return this == LAZY;
    }

    /** Runs the block with the receiver and resumes the completion with its value or failure. */
    public final void b(v9.p_2 block, Object receiver, n9.d_2 completion) {
        if (this == LAZY) {
            return;
        }
        Object result;
        try {
            result = k9.l_2.a(block.invoke(receiver, completion));
        } catch (Throwable e) {
            result = k9.m_2.a(e);
        }
        completion.resumeWith(result);
    }
}
