/*
 * Pairs a subcommand name and description with the permission node "autobroadcast.command." +
 * name, so "skip" gives autobroadcast.command.skip. onCommand checks these nodes by their getPerm
 * string.
 */
package com.cyrarex.autobroadcast;

import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;

public class Cmd {

  private String cmd;
  private String desc;
  private Permission perm;
  
  public Cmd(String cmd, String desc){
    this.cmd = cmd;
    this.desc = desc;
    this.perm = new Permission("autobroadcast.command." + cmd);
  }
  
  public boolean hasPermission(Player p){
    return p.hasPermission(perm);
  }
  
  public String getName(){
    return this.cmd;
  }
  
  public String getDesc(){
    return this.desc;
  }
  
  public String getPerm(){
    return this.perm.getName();
  }
  
}
