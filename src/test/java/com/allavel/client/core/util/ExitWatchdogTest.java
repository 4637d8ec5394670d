/*
 * Tests ExitWatchdog.threads(...).check(). It sends a warning naming a thread that is still alive,
 * with its stack, and sends nothing once that thread has ended.
 */
package com.allavel.client.core.util;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.jupiter.api.Assertions.assertTrue;

class ExitWatchdogTest {
    @Test
    void reportsAStuckStoppingThread() throws InterruptedException {
        CountDownLatch release = new CountDownLatch(1);
        Thread stuck = new Thread(() -> {
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
        }, "stuck stopping");
        stuck.start();
        while (stuck.getState() != Thread.State.WAITING) Thread.onSpinWait();
        List<String> warnings = new ArrayList<>();
        ExitWatchdog.threads(stuck, warnings::add).check();
        release.countDown();
        stuck.join();
        // The warning names the thread and shows await from its stack.
        assertTrue(warnings.get(0).contains("stuck stopping") && warnings.get(0).contains("await"));
        warnings.clear();
        // After join the thread is dead, and check sends no warning.
        ExitWatchdog.threads(stuck, warnings::add).check();
        assertTrue(warnings.isEmpty());
    }
}
