// Stand-in for the Bukkit API: a player who is online.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
  public Player(String name) {
    super(name);
  }
}
