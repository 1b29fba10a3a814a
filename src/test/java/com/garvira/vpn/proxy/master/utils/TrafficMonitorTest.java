/*
 * Drives TrafficMonitor with the TrafficCounters shadow and ShadowSystemClock, so both the byte
 * counts and the elapsed time are chosen by the test. A baseline and a first sample are taken,
 * then the clock and counters are moved and the speeds, peak, total and received volume are
 * checked against the worked numbers. Further samples check a zero interval and a four-digit KB/s
 * figure.
 */
package com.garvira.vpn.proxy.master.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.garvira.commonlibrary.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** J24: speeds, peak, total and received volume from the device's byte counters. */
@RunWith(RobolectricTestRunner.class)
// TrafficMonitor instrumented: its clock is the test's
@Config(shadows = TrafficCounters.class, instrumentedPackages = "com.garvira.vpn.proxy.master.utils.TrafficMonitor")
public class TrafficMonitorTest {

    @Test
    public void figuresFollowTheByteCountsOverEachSampleInterval() {
        AppContext.init(RuntimeEnvironment.getApplication());
        TrafficCounters.rx = 0;
        TrafficCounters.tx = 1_000_000; // sent before: not in the total
        TrafficMonitor monitor = new TrafficMonitor();
        // The rx baseline of 0 makes getRxBytesSinceMark count everything received afterwards.
        monitor.markRxBaseline();
        // The first sample only records the starting counts and time. Speeds come from differences
        // against the previous sample.
        monitor.sampleSpeeds();

        // 5 MiB down and 250 KiB up in the 2.5 s between two notification updates
        ShadowSystemClock.advanceBy(Duration.ofMillis(2500));
        TrafficCounters.rx += 5 * 1024 * 1024;
        TrafficCounters.tx += 250 * 1024;
        // 5 MiB / 2.5 s = 2 MiB/s, shown as "2.00 MB/s". 250 KiB / 2.5 s = 100 KiB/s, shown as
        // "100 KB/s".
        assertArrayEquals(new String[] {"2.00 MB/s", "100 KB/s"}, monitor.sampleSpeeds());
        assertEquals(2 * 1024 * 1024, monitor.getMaxDownloadSpeed(), 1);
        // Only bytes moved since the first sample count: 5 MiB received plus 250 KiB sent.
        assertEquals(5 * 1024 * 1024 + 250 * 1024, monitor.getTotalTraffic(), 1);
        assertEquals(5 * 1024 * 1024, monitor.getRxBytesSinceMark());
        assertEquals("5.00 MB", monitor.formatTrafficSize(RuntimeEnvironment.getApplication(), monitor.getRxBytesSinceMark()));

        // a second sample in the same millisecond: no NaN, nothing moved
        assertArrayEquals(new String[] {"0.00 KB/s", "0.00 KB/s"}, monitor.sampleSpeeds());
        // 1010 KB/s keeps its four digits
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        // 1010 KiB in 1 s gives 1010 KiB/s, below 1024, so it stays in KB/s with no decimals.
        TrafficCounters.rx += 1010 * 1024;
        assertEquals("1010 KB/s", monitor.sampleSpeeds()[0]);
    }
}
