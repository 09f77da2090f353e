package com.cyrarex.autobroadcast;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

public class ConfigManager {

  private JavaPlugin plugin;

  public ConfigManager(JavaPlugin plugin){
    this.plugin = plugin;
  }

  /**
   * The file is in the plugin's data folder and need not exist yet.
   */
  public Config getNewConfig(String name){
    return new Config(new File(this.plugin.getDataFolder(), name));
  }

}
