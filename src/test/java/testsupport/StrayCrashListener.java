package testsupport;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * After each test, an exception on a thread that the finished test's app left running (its
 * environment is torn down) is printed instead of reaching the app's CrashHandler, which would end
 * the whole test JVM with System.exit. Each app start installs CrashHandler again.
 */
public class StrayCrashListener extends RunListener {

    @Override
    public void testFinished(Description description) {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("uncaught on " + thread.getName() + " after " + description.getDisplayName());
            e.printStackTrace();
        });
    }
}
