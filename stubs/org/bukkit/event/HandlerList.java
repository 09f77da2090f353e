// Stand-in for the Bukkit API: one per event class.
package org.bukkit.event;

public class HandlerList {
}
