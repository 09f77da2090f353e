// Stand-in for the Bukkit API: a command of a plugin.yml, run by its plugin.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class Command {
  public final String label, usage;
  public final JavaPlugin plugin;

  public Command(String label, String usage, JavaPlugin plugin) {
    this.label = label;
    this.usage = usage;
    this.plugin = plugin;
  }

  public String getLabel() {
    return this.label;
  }
}
