// Stand-in for the Bukkit API: an event for listeners.
package org.bukkit.event;

public abstract class Event {
}
