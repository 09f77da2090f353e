// Stand-in for the Bukkit API: one per event class; PluginManager keeps the handlers.
package org.bukkit.event;

public class HandlerList {
}
