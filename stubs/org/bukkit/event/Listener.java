// Stand-in for the Bukkit API: receives events in its @EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
