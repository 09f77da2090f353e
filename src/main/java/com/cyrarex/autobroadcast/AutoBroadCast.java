/*
 * Sends configured chat broadcasts to every online player on a repeating timer and handles the
 * /abc subcommands that control them. On enable it makes sure config.yml has a delay and
 * messages.yml has at least one message group, caches both, and starts the scheduler task. Each
 * run of the task sends the group at msgNum and then advances msgNum, wrapping to zero. Before
 * anything is sent, an AutoBroadCastEvent is fired that listeners can cancel. The skip and reload
 * commands share msgNum, messages, delay and tid with the task: skip moves msgNum on, and reload
 * rereads the files and restarts the task.
 */
package com.cyrarex.autobroadcast;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class AutoBroadCast extends JavaPlugin implements Listener {
  public Config c, m;
  /**
   * tid holds the scheduler id of the running task so startBroadcasts can cancel it; msgNum is the
   * index of the next group to send and is changed by both the task and skip.
   */
  public int tid, msgNum;
  public long delay;
  /**
   * Each entry is one broadcast: a list of lines sent together.
   */
  public ArrayList<List<String>> messages;
  public ConfigManager man;
  public static AutoBroadCast instance;
  /**
   * onCommand picks each permission by its offset from the end of this list, so help, list, skip
   * and reload must stay the last four entries, in that order.
   */
  public ArrayList<Cmd> cmds;

  public void onEnable() {
    AutoBroadCast.instance = this;
    this.cmds = new ArrayList<Cmd>();
    this.cmds.add(new Cmd("help", "Lists the help menu"));
    this.cmds.add(new Cmd("list", "Lists all the broadcasts"));
    this.cmds.add(new Cmd("skip", "Skips the next broadcast"));
    this.cmds.add(new Cmd("reload", "Reloads the messages from the config"));
    this.man = new ConfigManager(this);
    this.c = man.getNewConfig("config.yml");
    // The default of 20 is written only when the key is absent, so an existing value is kept.
    if (!c.contains("delay-between-broadcasts")) {
      c.set("delay-between-broadcasts", 20);
      c.saveConfig();
    }
    this.m = man.getNewConfig("messages.yml");
    // The default group goes under key 0 as a string list, which is the key form and type that
    // getMessages reads back.
    if (!m.contains("broadcast-messages")) {
      m.createSection("broadcast-messages");
      m.createSection("broadcast-messages.0");
      ArrayList<String> lines = new ArrayList<String>();
      lines.add("This is a default announcement!");
      lines.add("Change this in messages.yml!");
      m.set("broadcast-messages.0", lines);
      m.saveConfig();
    }
    // delay must be read before startBroadcasts because the task period is computed from it.
    this.delay = getDelay();
    this.messages = getMessages();
    startBroadcasts();
  }

  public void onDisable() {
    c.saveConfig();
    m.saveConfig();
  }

  public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
    if (cmd.getLabel().equalsIgnoreCase("abc")) {
      if (args.length == 0) {
        sender.sendMessage("§6--------------------------------------");
        sender.sendMessage("Do /abc help to list all the commands!");
        sender.sendMessage("§6--------------------------------------");
        return false;
      } else if (args.length >= 1) {
        if (args[0].equalsIgnoreCase("help")) {
          // With four entries, size() - 4 is index 0, the help entry. A sender without that node,
          // operator status or the wildcard node gets no reply and falls through to return false.
          if (sender.hasPermission(this.cmds.get(this.cmds.size() - 4).getPerm()) || sender.isOp() || sender.hasPermission("autobroadcast.command.*")) {
            sender.sendMessage("§6--------------------------------------");
            for (Cmd command : this.cmds) {
              sender.sendMessage(command.getName() + ": " + command.getDesc() + ". Permission: " + command.getPerm());
            }
            sender.sendMessage("§6--------------------------------------");
            return false;
          }
        }
        if (args[0].equalsIgnoreCase("list")) {
          if (sender.hasPermission(this.cmds.get(this.cmds.size() - 3).getPerm()) || sender.isOp() || sender.hasPermission("autobroadcast.command.*")) {
            sender.sendMessage("§6--------------------------------------");
            int n = 0;
            // Rebuilds the groups with getMessages rather than using the cached field. Numbering
            // counts the groups found, not their keys, so keys 0 and 5 show as broadcasts 1 and 2.
            for (List<String> strs : getMessages()) {
              sender.sendMessage("Broadcast number " + (n + 1) + ":");
              for (String str : strs) {
                sender.sendMessage(str);
              }
              n += 1;
            }
            sender.sendMessage("§6--------------------------------------");
            return false;
          }
        }
        if (args[0].equalsIgnoreCase("skip")) {
          if (sender.hasPermission(this.cmds.get(this.cmds.size() - 2).getPerm()) || sender.isOp() || sender.hasPermission("autobroadcast.command.*")) {
            sender.sendMessage("§6--------------------------------------");
            // With 3 groups, msgNum 2 becomes 0 and 1 becomes 2. There is no return here, so
            // control falls through to the final return false.
            this.msgNum = (this.messages.size() == this.msgNum + 1 ? 0 : this.msgNum + 1);
            sender.sendMessage("Skipped Next Message");
            sender.sendMessage("§6--------------------------------------");
          }
        }
        if (args[0].equalsIgnoreCase("reload")) {
          if (sender.hasPermission(this.cmds.get(this.cmds.size() - 1).getPerm()) || sender.isOp() || sender.hasPermission("autobroadcast.command.*")) {
            if (args.length >= 2) {
              // Restarting the task with an initial delay of 0 sends the next group at once.
              if (args[1].equalsIgnoreCase("config")) {
                c.reloadConfig();
                this.delay = getDelay();
                startBroadcasts();
                sender.sendMessage("§6--------------------------------------");
                sender.sendMessage("Reloaded Config");
                sender.sendMessage("§6--------------------------------------");
                return false;
              } else if (args[1].equalsIgnoreCase("messages")) {
                m.reloadConfig();
                this.messages = getMessages();
                sender.sendMessage("§6--------------------------------------");
                sender.sendMessage("Reloaded Messages");
                sender.sendMessage("§6--------------------------------------");
                return false;
              } else {
                // Any other second argument reloads both, just as when it is missing.
                c.reloadConfig();
                m.reloadConfig();
                this.delay = getDelay();
                startBroadcasts();
                this.messages = getMessages();
                sender.sendMessage("§6--------------------------------------");
                sender.sendMessage("Reloaded Config");
                sender.sendMessage("Reloaded Messages");
                sender.sendMessage("§6--------------------------------------");
                return false;
              }
            }
            else {
              c.reloadConfig();
              m.reloadConfig();
              this.delay = getDelay();
              startBroadcasts();
              this.messages = getMessages();
              sender.sendMessage("§6--------------------------------------");
              sender.sendMessage("Reloaded Config");
              sender.sendMessage("Reloaded Messages");
              sender.sendMessage("§6--------------------------------------");
              return false;
            }
          }
        }
      }
    }
    return false;
  }

  public void broadcast(List<String> message) {
    ArrayList<Player> players = new ArrayList<Player>();
    // The event receives a copy of the online players. The sending loop below asks Bukkit again,
    // so the event's list does not choose who receives the message.
    Bukkit.getOnlinePlayers().forEach(p -> players.add(p));
    AutoBroadCastEvent abce = new AutoBroadCastEvent(players, message);
    Bukkit.getServer().getPluginManager().callEvent(abce);
    // When cancelled, nothing is sent, but the task still advances msgNum past this group.
    if (abce.isCancelled()) {
      return;
    }
    for (Player p : Bukkit.getOnlinePlayers()) {
      for (String str : message) {
        // Converts & codes to chat colours, so "&6Hi" is shown in gold.
        p.sendMessage(ChatColor.translateAlternateColorCodes('&', str));
      }
    }
  }

  public void startBroadcasts() {
    // Starts at once and repeats every delay*20 ticks; at 20 ticks per second the default of 20
    // gives 400 ticks.
    Bukkit.getScheduler().cancelTask(this.tid);
    this.tid = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
      public void run() {
        if (messages.isEmpty()) {
          return;
        }
        // the message list may have shrunk after a reload
        if (msgNum >= messages.size()) {
          msgNum = 0;
        }
        broadcast(messages.get(msgNum));
        // With 3 groups, msgNum goes 0, 1, 2, 0.
        msgNum = (msgNum == messages.size() - 1 ? 0 : msgNum + 1);
      }
    }, 0, delay * 20);
  }

  public long getDelay() {
    return this.c.getInt("delay-between-broadcasts");
  }

  public ArrayList<List<String>> getMessages() {
    ArrayList<List<String>> messages = new ArrayList<List<String>>();
    // Only keys 0 to 29 are read, in numeric order. Missing keys are skipped, and any key outside
    // that range is ignored.
    for (int i = 0; i < 30; i++) {
      if (this.m.contains("broadcast-messages." + i)) {
        messages.add(this.m.getStringList("broadcast-messages." + i));
      }
    }
    return messages;
  }

  public static AutoBroadCast get() {
    return AutoBroadCast.instance;
  }
}
