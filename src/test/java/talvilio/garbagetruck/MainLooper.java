package talvilio.garbagetruck;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until what the app's background work posts there has made a condition true. */
public final class MainLooper {
    private MainLooper() {}

    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // There is a 20 s deadline, after which the caller gets an AssertionError instead of
        // hanging.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling before each check lets results already posted from background threads run
            // first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the main looper never got there");
            }
            // Sleeping gives background threads time to post before the next idle.
            Thread.sleep(20);
        }
    }
}
