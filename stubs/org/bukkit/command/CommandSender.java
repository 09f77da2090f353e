// Stand-in for the Bukkit API: prints what it receives as "[NAME] message".
package org.bukkit.command;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.permissions.Permission;

public class CommandSender {
  public final String name;
  public boolean op;
  public final Set<String> permissions = new HashSet<String>();

  public CommandSender(String name) {
    this.name = name;
  }

  public void sendMessage(String message) {
    System.out.println("[" + this.name + "] " + message);
  }

  public boolean isOp() {
    return this.op;
  }

  /**
   * Only nodes added exactly count; unlike Bukkit, op grants no unset node.
   */
  public boolean hasPermission(String name) {
    return this.permissions.contains(name);
  }

  public boolean hasPermission(Permission permission) {
    return this.hasPermission(permission.getName());
  }
}
