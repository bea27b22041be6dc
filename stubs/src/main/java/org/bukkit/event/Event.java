// Stand-in for the Bukkit API: the server's own events need no handler list, as PluginManager finds handlers itself.
package org.bukkit.event;

public abstract class Event {
    public HandlerList getHandlers() {
        return new HandlerList();
    }
}
