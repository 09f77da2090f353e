/*
 * Tests the AutoBroadCast plugin end to end. start sends stdout into a buffer, writes config.yml
 * and messages.yml under plugins/AutoBroadCast when given messages, and loads the Server, which
 * enables the plugin. Tests then feed console lines through output, advance the scheduler with
 * ticks and compare the printed "[name] message" lines, while state reads the plugin's delay and
 * messages fields. Each start makes a new Server, which the static Bukkit calls then reach.
 */
package com.cyrarex.autobroadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Runs the plugin as the stand-in server loads it and reads what each sender receives.
public class AutoBroadCastTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  private ByteArrayOutputStream out = new ByteArrayOutputStream();
  private String usage = "/abc [help|list|skip|reload [config|messages]]\n";

  private void start(int delay, String messages) throws Exception {
    // This is set before load so that messages from enabling are caught, and autoflush puts each
    // line in the buffer at once.
    System.setOut(new PrintStream(this.out, true, "UTF-8"));
    Server server = new Server(this.folder.getRoot());
    if (messages != null) {
      write(delay, messages);
    }
    server.load();
  }

  private void write(int delay, String messages) throws Exception {
    file("").mkdirs();
    Files.write(file("config.yml").toPath(), ("delay-between-broadcasts: " + delay).getBytes());
    Files.write(file("messages.yml").toPath(), ("broadcast-messages:\n" + messages).getBytes());
  }

  private File file(String name) {
    return new File(this.folder.getRoot(), "plugins/AutoBroadCast/" + name);
  }

  private String read(String name) throws Exception {
    return new String(Files.readAllBytes(file(name).toPath()));
  }

  // Runs the console lines, then gives what was printed since the last call.
  private String output(String... lines) throws Exception {
    for (String line : lines) {
      Bukkit.getServer().dispatch(line);
    }
    String text = this.out.toString("UTF-8");
    this.out.reset();
    return text;
  }

  private String ticks(int ticks) throws Exception {
    for (int i = 0; i < ticks; i++) {
      Bukkit.getScheduler().tick();
    }
    return output();
  }

  private String state() {
    return AutoBroadCast.get().delay + " " + AutoBroadCast.get().messages;
  }

  @Test
  public void firstStartWritesDefaultsAndStopWritesThemBack() throws Exception {
    start(0, null);
    String messages = "broadcast-messages:\n  '0':\n  - This is a default announcement!\n  - Change this in messages.yml!\n";
    assertEquals(messages, read("messages.yml"));
    // Deleting the files before stop shows that stop writes the values held in memory back out.
    assertTrue(file("config.yml").delete() && file("messages.yml").delete());
    output("stop");
    assertEquals("delay-between-broadcasts: 20\n" + messages, read("config.yml") + read("messages.yml"));
  }

  @Test
  public void broadcastsGoInKeyOrderEveryDelayAndWrap() throws Exception {
    // Key 5 comes first in the file, yet 0 broadcasts first, so messages go by key order.
    start(2, "  5: ['&6Five']\n  0: [Zero, '&lBold & plain']\n");
    output("join Steve", "join Alex");
    // '&l' becomes the section sign code, while '& ' stays, because a space is not a colour code
    // character.
    assertEquals("[Steve] Zero\n[Steve] \u00a7lBold & plain\n[Alex] Zero\n[Alex] \u00a7lBold & plain\n", ticks(1));
    // Delay 2 means 40 ticks: the first broadcast runs at tick 0, ticks 1 to 39 stay quiet, and
    // tick 40 sends the next message.
    assertEquals("", ticks(39));
    assertEquals("[Steve] \u00a76Five\n[Alex] \u00a76Five\n", ticks(1));
    assertTrue(ticks(40).startsWith("[Steve] Zero\n"));
  }

  @Test
  public void anotherPluginBroadcastsAndCancels() throws Exception {
    start(0, null);
    output("join Steve", "join Alex");
    AutoBroadCast.get().broadcast(Arrays.asList("Hi"));
    assertEquals("[Steve] Hi\n[Alex] Hi\n", output());
    AutoBroadCastEvent[] seen = new AutoBroadCastEvent[1];
    Bukkit.getServer().getPluginManager().registerEvents(new Listener() {
      @EventHandler
      public void on(AutoBroadCastEvent event) {
        seen[0] = event;
        event.setCancelled(true);
      }
    }, AutoBroadCast.get());
    // The cancelled event suppresses the first tick's broadcast, yet it carries the players in
    // join order and the default message's lines.
    assertEquals("", ticks(1));
    assertEquals("Alex", seen[0].getPlayer().get(1).name);
    assertEquals("This is a default announcement!", seen[0].getMessage().get(0));
  }

  @Test
  public void commandsAnswer() throws Exception {
    start(1, "  0: [A, B]\n  5: [C]\n");
    String hint = output("abc");
    assertTrue(hint.contains("] Do /abc help to list") && hint.endsWith("--\n[CONSOLE] " + this.usage));
    String help = output("abc help");
    assertTrue(help.contains("[CONSOLE] skip: Skips the next broadcast. Permission: autobroadcast.command.skip\n"));
    // Four permission lines split the text into five parts.
    assertEquals(5, help.split("Permission: autobroadcast.command.").length);
    assertTrue(output("/abc list").contains("number 1:\n[CONSOLE] A\n[CONSOLE] B\n[CONSOLE] Broadcast number 2:\n[CONSOLE] C\n"));
  }

  @Test
  public void skipWrapsToFirst() throws Exception {
    start(1, "  0: [A]\n  1: [B]\n  2: [C]\n");
    output("join Steve", "abc skip");
    assertEquals("[Steve] B\n", ticks(1));
    // After B, skip passes over C and wraps to A, which the run 20 ticks later sends.
    output("abc skip");
    assertEquals("[Steve] A\n", ticks(20));
  }

  @Test
  public void reloadReadsTheChangedFiles() throws Exception {
    start(20, "  0: [Old]\n");
    write(1, "  0: [New]\n");
    output("join Steve", "abc reload config");
    assertEquals("1 [[Old]]", state());
    // Only config.yml was reloaded, so delay 1 gives runs at ticks 0 and 20, both still with the
    // old message.
    assertEquals("[Steve] Old\n[Steve] Old\n", ticks(21));
    output("abc reload messages");
    assertEquals("1 [[New]]", state());
    write(8, "  0: [Both]\n");
    output("abc reload");
    assertEquals("8 [[Both]]", state());
    write(9, "  0: [Other]\n");
    // An unknown file name reloads both files, as the state shows.
    output("abc reload other");
    assertEquals("9 [[Other]]", state());
  }

  @Test
  public void commandsNeedOpOrTheirNode() throws Exception {
    start(0, null);
    output("join Op", "join A", "join B", "join C", "op Op", "perm A autobroadcast.command.list",
        "perm B autobroadcast.command.*", "perm C autobroadcast.command.skip");
    for (String name : new String[] {"Op", "A", "B"}) {
      // B holds the .* node as plain text, and permissions here match exact names only, so the
      // plugin must check that node itself.
      assertTrue(output("as " + name + " abc list").contains("] Broadcast number 1:"));
    }
    // C holds only the skip node, so list is refused and just the usage is printed.
    assertEquals("[C] " + this.usage, output("as C abc list"));
  }
}
