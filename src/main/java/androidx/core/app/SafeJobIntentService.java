package androidx.core.app;

/**
 * JobIntentService whose work queue survives the SecurityException that
 * JobParameters.dequeueWork() can throw on Android O and later: the exception
 * ends the current batch instead of crashing the process.
 * Kept in androidx.core.app to reach the package-private dequeueWork().
 */
public abstract class SafeJobIntentService extends JobIntentService {

    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException e) {
            return null;
        }
    }
}
