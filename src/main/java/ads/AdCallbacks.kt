/*
 * Passes ad outcomes on to every registered listener. AdLoader reports each unit code here. Every
 * broadcast loops over a copy of the list, so a listener that registers or unregisters during a
 * callback does not change the current loop.
 */
package ads

/** Tells the registered listeners what became of the ads that AdLoader loads, by unit code. */
object AdCallbacks {
    interface Listener {
        fun onSuccess(key: String)
        fun onFailure(key: String, error: String)
        fun onClick(key: String)
    }

    private val listeners = ArrayList<Listener>()

    fun register(listener: Listener) {
        // A listener that is already registered is not added again, so it hears each event once.
        if (listener !in listeners) listeners.add(listener)
    }

    fun unregister(listener: Listener) {
        listeners.remove(listener)
    }

    fun success(key: String) = ArrayList(listeners).forEach { it.onSuccess(key) }

    fun failure(key: String, error: String) = ArrayList(listeners).forEach { it.onFailure(key, error) }

    fun click(key: String) = ArrayList(listeners).forEach { it.onClick(key) }
}
