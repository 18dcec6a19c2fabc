/*
 * Builds short debugging text for objects: the simple class name, the identity hash in hex, and a
 * continuation's description, which falls back to class name plus address when its toString
 * throws.
 */
package kotlinx.coroutines;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.internal.DispatchedContinuation;

public abstract class DebugStringsKt {
    public static final String getClassSimpleName(Object obj) {
        return obj.getClass().getSimpleName();
    }

    public static final String getHexAddress(Object obj) {
        // The identity hash ignores any overridden hashCode; 255 gives "ff".
        return Integer.toHexString(System.identityHashCode(obj));
    }

    public static final String toDebugString(Continuation continuation) {
        Object result;
        String text;
        // DispatchedContinuation instances use their own toString.
        if (continuation instanceof DispatchedContinuation) {
            return continuation.toString();
        }
        try {
            result = continuation + "@" + getHexAddress(continuation);
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        // A throwing toString yields, for a class pkg.Task with identity hash 255, the text
        // "pkg.Task@ff".
        if (result instanceof Result.Failure) {
            text = continuation.getClass().getName() + '@' + getHexAddress(continuation);
        } else {
            text = (String) result;
        }
        return text;
    }
}
