// Stand-in for the Bukkit API: runs tasks as the server advances it one tick at a time.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
  private final List<Runnable> tasks = new ArrayList<Runnable>();
  private final List<long[]> times = new ArrayList<long[]>();
  private long tick;

  /**
   * The plugin is ignored, whereas Bukkit rejects a null or disabled one.
   */
  public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
    this.tasks.add(task);
    this.times.add(new long[] {this.tick + delay, period});
    return this.tasks.size();
  }

  public void cancelTask(int id) {
    if (id > 0) {
      this.times.get(id - 1)[0] = Long.MAX_VALUE;
    }
  }

  public void tick() {
    for (int i = 0; i < this.tasks.size(); i++) {
      long[] time = this.times.get(i);
      if (time[0] <= this.tick) {
        time[0] = this.tick + time[1];
        this.tasks.get(i).run();
      }
    }
    this.tick++;
  }
}
