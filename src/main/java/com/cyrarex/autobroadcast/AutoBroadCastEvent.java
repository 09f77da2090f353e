/*
 * Carries the player snapshot and the lines of one broadcast. AutoBroadCast.broadcast fires it
 * through the plugin manager and skips sending if a listener has set it cancelled.
 */
package com.cyrarex.autobroadcast;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class AutoBroadCastEvent extends Event{
	
	/**
	 * A single static list is shared by every instance: Bukkit looks up the static getHandlerList,
	 * and getHandlers returns the same list.
	 */
	private static final HandlerList handlers = new HandlerList();
  public boolean cancelled;
  public List<String> message;
  public ArrayList<Player> players;
  
  public AutoBroadCastEvent(ArrayList<Player> players, List<String> message){
  	this.players = players;
  	this.message = message;
  }
  
  public ArrayList<Player> getPlayer(){
  	return this.players;
  }
  
  public List<String> getMessage(){
  	return this.message;
  }
  
  public Boolean isCancelled(){
  	return this.cancelled;
  }
  
  public void setCancelled(Boolean cancelled){
  	this.cancelled = cancelled;
  }
  
  public static final HandlerList getHandlerList() {
    return handlers;
  }
  
  public final HandlerList getHandlers() {
    return handlers;
  }
}
