// Stand-in for a Bukkit server: runs the plugins on the class path and takes console lines from stdin.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
  final Map<String, Player> players = new LinkedHashMap<String, Player>();
  final BukkitScheduler scheduler = new BukkitScheduler();
  private final PluginManager pluginManager = new PluginManager();
  private final Map<String, Command> commands = new HashMap<String, Command>();
  private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
  private final CommandSender console = new CommandSender("CONSOLE");
  private final File folder;
  private boolean running = true;

  public Server(File folder) {
    this.folder = folder;
    this.console.op = true;
    Bukkit.server = this;
  }

  public static void main(String[] args) throws Exception {
    Server server = new Server(new File("."));
    server.load();
    Scanner in = new Scanner(System.in);
    // 20 ticks a second; console lines run while the main thread waits between them.
    synchronized (server) {
      new Thread(() -> {
        while (server.running) {
          String line = in.hasNextLine() ? in.nextLine() : "stop";
          synchronized (server) {
            server.dispatch(line);
          }
        }
      }).start();
      while (server.running) {
        server.scheduler.tick();
        server.wait(50);
      }
    }
  }

  public PluginManager getPluginManager() {
    return this.pluginManager;
  }

  // Creates each plugin, with plugins/<name> as its data folder, registers its commands and enables it.
  @SuppressWarnings("unchecked")
  public void load() throws Exception {
    for (URL file : Collections.list(getClass().getClassLoader().getResources("plugin.yml"))) {
      Map<String, Object> description;
      try (InputStream in = file.openStream()) {
        description = new Yaml().load(in);
      }
      JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
      plugin.dataFolder = new File(this.folder, "plugins/" + description.get("name"));
      Map<String, Map<String, String>> commands = (Map<String, Map<String, String>>) description.get("commands");
      if (commands != null) {
        // Only usage is read, so a command's aliases and its permission key, which Bukkit checks
        // before running the command, do nothing here.
        commands.forEach((label, command) -> this.commands.put(label, new Command(label, command.get("usage"), plugin)));
      }
      this.plugins.add(plugin);
      // Each plugin is enabled as soon as it is made, in class-path order and with no onLoad,
      // whereas Bukkit loads all plugins and sorts them by dependencies first.
      plugin.onEnable();
    }
  }

  // A console line: join, op, perm, as, stop, or a plugin's command run as the console.
  public void dispatch(String line) {
    String[] words = line.trim().split("\\s+", 3);
    String name = words.length > 1 ? words[1] : "";
    Player player = this.players.get(name);
    if (words[0].equals("join")) {
      this.players.put(name, new Player(name));
    } else if (words[0].equals("stop")) {
      this.plugins.forEach(JavaPlugin::onDisable);
      this.running = false;
    } else if (words[0].matches("op|perm|as") && player == null) {
      this.console.sendMessage("No player online is named " + name);
    } else if (words[0].equals("op")) {
      player.op = true;
    } else if (words[0].equals("perm") && words.length == 3) {
      player.permissions.add(words[2]);
    } else if (words[0].equals("as") && words.length == 3) {
      this.command(player, words[2]);
    } else {
      this.command(this.console, line);
    }
  }

  private void command(CommandSender sender, String line) {
    String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
    Command command = this.commands.get(words[0].toLowerCase());
    if (command == null) {
      sender.sendMessage("Unknown command: " + words[0]);
    } else if (!command.plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
      sender.sendMessage(command.usage.replace("<command>", words[0]));
    }
  }
}
