package ia;

import kotlin.coroutines.Continuation;

/**
 * A dispatched continuation: g0_2.c shows it through its own toString.
 */
public abstract class i_2 implements Continuation {
}
