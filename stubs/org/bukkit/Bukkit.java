// Stand-in for Bukkit's Bukkit class, which is also the Minecraft server here.
package org.bukkit;

import java.io.*;
import java.lang.reflect.Method;
import java.util.*;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public final class Bukkit {

    public static Bukkit server;
    public final Map<String, Player> players = new LinkedHashMap<>();
    public final Map<String, Command> commands = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<BukkitTask> tasks = new ArrayList<>();
    private final CommandSender console = new CommandSender("CONSOLE", null);
    private final JavaPlugin plugin;
    private long tick;

    public Bukkit(File folder) throws Exception {
        server = this;
        Map<String, Object> yml = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        ((Map<String, Map<String, String>>) yml.get("commands"))
            .forEach((name, entry) -> commands.put(name, new Command(entry.get("usage"))));
        String name = (String) yml.get("name");
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getConstructor().newInstance();
        plugin.init(name, new File(folder, "plugins/" + name));
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        new Bukkit(new File("."));
        new BufferedReader(new InputStreamReader(System.in)).lines()
            .takeWhile(line -> !line.equals("stop")).forEach(server::console);
        server.console("stop");
    }

    public void console(String line) {
        String[] words = line.split(" ", -1);
        switch (words[0]) {
            case "join" -> players.put(words[1], new Player(words[1], List.of(words).subList(2, words.length)));
            case "kill" -> players.get(words[1]).setHealth(0);
            case "tick" -> tick(Long.parseLong(words[1]));
            case "as" -> dispatch(players.get(words[1]), line.substring(words[1].length() + 4), false);
            case "tab" -> dispatch(console, line.substring(4), true);
            case "stop" -> plugin.onDisable();
            default -> dispatch(console, line, false);
        }
    }

    private void dispatch(CommandSender sender, String line, boolean tab) {
        String[] words = line.split(" ", -1);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        Command command = commands.get(words[0]);
        if (command == null) {
            System.out.println("Unknown command: " + words[0]);
        } else if (tab) {
            System.out.println(command.completer.onTabComplete(sender, command, words[0], args));
        } else if (!command.executor.onCommand(sender, command, words[0], args)) {
            // The usage is sent as written, while Bukkit replaces <command> with the label that
            // was used.
            sender.sendMessage(command.usage);
        }
    }

    private void tick(long count) {
        while (count-- > 0) {
            tick++;
            for (BukkitTask task : List.copyOf(tasks)) {
                if (task.tick <= tick && tasks.remove(task)) task.run();
            }
        }
    }

    public void die(Player player) {
        System.out.println(player.getName() + " died");
        try {
            for (Listener listener : listeners) {
                for (Method method : listener.getClass().getMethods()) {
                    if (method.isAnnotationPresent(EventHandler.class)) {
                        // Every @EventHandler method gets a PlayerDeathEvent whatever its
                        // parameter type, with no priority order, whereas Bukkit matches handlers
                        // by event type and calls them in priority order.
                        method.invoke(listener, new PlayerDeathEvent(player));
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Collection<Player> getOnlinePlayers() { return server.players.values(); }

    public static Bukkit getScheduler() { return server; }

    /**
     * This stub only prints to stdout, unlike Bukkit, which sends the message to online players
     * and the console.
     */
    public static void broadcastMessage(String message) { System.out.println(message); }

    public Bukkit getPluginManager() { return this; }

    public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }

    public BukkitTask runTask(JavaPlugin plugin, Runnable task) { return runTaskLater(plugin, task, 1); }

    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        tasks.add(new BukkitTask(task, tick + delay));
        return tasks.get(tasks.size() - 1);
    }
}
