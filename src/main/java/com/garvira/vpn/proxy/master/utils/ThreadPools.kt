/*
 * Runs background work on one shared ThreadPoolExecutor, built when the companion loads and sized
 * from the processor count. execute queues single tasks, and invokeAll runs a batch and blocks
 * until every task finishes.
 */
package com.garvira.vpn.proxy.master.utils

import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.Callable
import java.util.concurrent.Future
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class ThreadPools {
    companion object {

        private class NamedThreadFactory : ThreadFactory {
            private val threadNumber = AtomicInteger()

            override fun newThread(r: Runnable): Thread {
                return Thread(r, "thread:${threadNumber.getAndIncrement()}")
            }
        }

        private val CPU_COUNT = Runtime.getRuntime().availableProcessors()
        /**
         * With 4 processors this gives 5 core threads and at most 9.
         */
        private val CORE_POOL_SIZE = CPU_COUNT + 1
        private val MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1
        private var keepAliveSeconds = 60 // 60 seconds
        /**
         * Holds at most 100 waiting tasks. Threads beyond the core count start only once it is
         * full, and past the maximum, execute rejects the task.
         */
        private val workQueue = ArrayBlockingQueue<Runnable>(100)
        private val threadFactory = NamedThreadFactory()
        private var threadPool = ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE,
            keepAliveSeconds.toLong(),
            TimeUnit.SECONDS,
            workQueue,
            threadFactory
        )


        fun execute(runnable: Runnable) {
            threadPool.execute(runnable)
        }

        fun <T> invokeAll(tasks: List<Callable<T>>): List<Future<T>> {
            return threadPool.invokeAll(tasks)
        }
    }
}
