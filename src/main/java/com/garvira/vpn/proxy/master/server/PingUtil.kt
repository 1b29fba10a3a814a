/*
 * Measures the delay to each server by running the system ping command, one PingTask per server
 * group, and then puts a group holding the single fastest server at the front. pingServers splits
 * the list into one-group sublists, hands the tasks to ThreadPools.invokeAll and joins the results
 * in future order. Each PingTask writes delays and loads straight into the ServerGroup and
 * ServerItem objects it was given, so the caller's groups are changed in place. insertFastest then
 * reads those group values to pick the fastest group.
 */
package com.garvira.vpn.proxy.master.server

import com.valdetor.lib.model.ServerGroup
import com.valdetor.lib.model.ServerItem
import com.garvira.commonlibrary.log.Logger
import com.garvira.vpn.proxy.master.utils.ThreadPools
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.Callable

class PingUtil {
    /**
     * Returns the pinged groups, plus a new group at index 0 when there is at least one. Empty
     * input gives an empty list.
     */
    fun pingServers(mode: Int, server_groups: List<ServerGroup>): List<ServerGroup> {
        val server_group_size = server_groups.size
        // With SERVER_NUM_PER_THREAD at 1, taskCount is size + 1 and hasLastTask is always true.
        // For example, 3 groups give sublists [0,1), [1,2) and [2,3), and the fourth iteration
        // hits break.
        var taskCount = server_group_size / SERVER_NUM_PER_THREAD + 1
        var hasLastTask = false
        if (server_group_size % SERVER_NUM_PER_THREAD == 0) {
            hasLastTask = true
        }
        var subServerGroups: List<ServerGroup>
        var pingTasks = ArrayList<PingTask>()
        for (i in 0 until taskCount) {
            subServerGroups = if (i == taskCount - 1 && hasLastTask) break else if (i == taskCount - 1) server_groups.subList(i * SERVER_NUM_PER_THREAD, server_group_size) else server_groups.subList(i * SERVER_NUM_PER_THREAD, (i + 1) * SERVER_NUM_PER_THREAD)
            var pingTask = PingTask(mode, subServerGroups)
            pingTasks.add(pingTask)
        }
        Logger.d("PingUtil", "开始执行。。。。")
        var beginTime = System.currentTimeMillis()
        // The elapsed time is only logged.
        var invokeAll = ThreadPools.invokeAll(pingTasks)
        Logger.d("PingUtil", "执行结束。。。" + (System.currentTimeMillis() - beginTime))
        var result = ArrayList<ServerGroup>()
        if (invokeAll != null) {
            for (future in invokeAll) {
                // future.get() blocks until its task finishes and rethrows a task's failure as
                // ExecutionException, which this method does not catch.
                result.addAll(future.get())
            }
        }
        insertFastest(result)
        return result
    }

    private fun insertFastest(result: java.util.ArrayList<ServerGroup>) {
        val serverGroupSize = result.size
        var serverGroup : ServerGroup?=null
        for (i in 0 until serverGroupSize) {
            // && binds tighter than ||. After the first pick, a later group replaces it only when
            // it has a lower delay and the current pick's load is under 50. Delays compare as
            // numbers of ms.
            if (i < 5 && (serverGroup == null || serverGroup.delay.ms() > result[i].delay.ms() && serverGroup.load < 50)) {
                serverGroup = result[i]
            }
        }
        if(serverGroup != null){
            var fastestServer : ServerItem? = null
            for (serverItem in serverGroup.servers) {
                if(fastestServer == null){
                    fastestServer = serverItem
                }else if(fastestServer.delay.ms() > serverItem.delay.ms()){
                    fastestServer = serverItem
                }
            }
            val fastestServerList = ArrayList<ServerItem>()
            if(fastestServer != null){
                fastestServerList.add(fastestServer)
            }
            // A new group is built, so the chosen group also stays at its own position. The copy
            // carries only the fastest server, or none if the group was empty, and its last
            // argument is true.
            var newServerGroup = ServerGroup(serverGroup.name, serverGroup.countryCode, serverGroup.flag, fastestServerList, serverGroup.id, serverGroup.delay, serverGroup.load, serverGroup.category, true)
            Logger.d("PingUtil","selected fast server : " + newServerGroup)
            result.add(0, newServerGroup)

        }
    }

    /**
     * Pings the servers of its groups one after another and returns the same list it was given,
     * now updated.
     */
    class PingTask(private val mode: Int, private val serverGroups: List<ServerGroup>) : Callable<List<ServerGroup>> {
        private val result = serverGroups

        override fun call(): List<ServerGroup> {
            val serverGroupSize = serverGroups.size
            for (index in 0 until serverGroupSize) {
                val serverGroup = serverGroups[index]
                // Mode 1 sets modeFlag and any other mode clears it.
                serverGroup.modeFlag = mode == 1
                val serverListIterator = serverGroup.servers.iterator()
                var serverMinDelay = ""
                var serverMinLoad = -1
                while (serverListIterator.hasNext()) {
                    val server = serverListIterator.next()
                    val address = server.address
                    // pingTest begin
                    var delay = "1000"
                    // Sends one echo request with a one-second deadline (-w 1), which bounds how
                    // long the output loop below waits.
                    val cmd = arrayOf("ping", "-c", "1", "-i", "0.2", "-w", "1", address)
                    try {
                        val process = Runtime.getRuntime().exec(cmd)
                        var inputStream = process.inputStream
                        var bufferedReader = BufferedReader(InputStreamReader(inputStream))
                        var line = bufferedReader.readLine()
                        while (line != null) {
                            val currentThread = Thread.currentThread()
                            Logger.d("PingUtil","Thread:" + currentThread.name + " --- String: " + line)
                            if (line.contains("avg")) {
                                // Given the line "rtt min/avg/max/mdev =
                                // 12.345/23.456/34.567/1.000 ms", the '/' at index 29 is found and
                                // the substring up to the next '.' makes delay "23".
                                val index = line.indexOf("/", 20)
                                delay = line.substring(index + 1, line.indexOf(".", index))
                            }
                            line = bufferedReader.readLine()
                        }
                        // The process is destroyed only after its output has been read to the end.
                        process.destroy()
                        Logger.d( "PingUtil","delay: $delay")
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    /**
                     * pingTest end
                     */
                    server.delay = delay
                    // Keeps the smallest delay.
                    if (serverMinDelay.isEmpty()) {
                        serverMinDelay = delay
                    } else {
                        if (delay.isNotEmpty() && serverMinDelay.ms() >= delay.ms()) {
                            serverMinDelay = delay
                        }
                    }
                    // A value of -1 means no load has been taken yet.
                    if (serverMinLoad == -1 ) {
                        serverMinLoad = server.load
                    }else if( serverMinLoad > server.load){
                        serverMinLoad = server.load
                    }
                    // These are written after every server, so when the loop ends the group holds
                    // the lowest delay and load of its servers. A group with no servers keeps its
                    // old values.
                    serverGroup.delay = serverMinDelay
                    serverGroup.load = serverMinLoad
                }
            }
            return result
        }

    }

    companion object Defaults {
        /**
         * Each PingTask gets one group, and the task arithmetic in pingServers depends on this
         * value.
         */
        internal const val SERVER_NUM_PER_THREAD = 1

        /** A delay as a number of ms; a missing or unreadable one counts as 1000. */
        private fun String.ms(): Int = toIntOrNull() ?: 1000
    }
}
