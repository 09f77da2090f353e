// Stand-in for the Bukkit API: the static access to the running server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public class Bukkit {
  // Set by each new Server.
  static Server server;

  public static Server getServer() {
    return Bukkit.server;
  }

  public static Collection<Player> getOnlinePlayers() {
    return Bukkit.server.players.values();
  }

  public static BukkitScheduler getScheduler() {
    return Bukkit.server.scheduler;
  }
}
