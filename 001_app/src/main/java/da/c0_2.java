package da;

import kotlin.coroutines.CoroutineContext;

public interface c0_2 {
    CoroutineContext g();
}
