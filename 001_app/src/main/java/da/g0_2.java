package da;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public abstract class g0_2 {
    public static final String a(Object obj) {
        return obj.getClass().getSimpleName();
    }

    public static final String b(Object obj) {
        // This is the identity hash in hex, independent of any overridden hashCode.
        String hexString = Integer.toHexString(System.identityHashCode(obj));
        return hexString;
    }

    public static final String c(Continuation toDebugString) {
        Object result;
        String text;
        // ia.i_2 instances use their own toString.
        if (toDebugString instanceof ia.i_2) {
            return toDebugString.toString();
        }
        // toString may throw; the failure is caught here and replaced below.
        try {
            result = toDebugString + "@" + b(toDebugString);
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        // On failure the text falls back to the class name plus identity hash, e.g. a.B@1f2e3d.
        if (result instanceof Result.Failure) {
            text = toDebugString.getClass().getName() + '@' + b(toDebugString);
        } else {
            text = (String) result;
        }
        return text;
    }
}
