/*
 * Turns one player's death into a server-wide death: it broadcasts configured messages, schedules
 * configured sounds, then after a delay kills every other online player without the bypass
 * permission. One flag, set when a sequence starts and cleared by the kill task or by cleanup,
 * keeps a later death from starting an overlapping sequence. Every scheduled task goes into a list
 * so cleanup can cancel whatever is still pending when the plugin disables.
 */
package dev.luno.soulbind.listener;

import dev.luno.soulbind.SoulBind;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.scheduler.BukkitTask;

public class DeathListener implements Listener {

    private final SoulBind plugin;
    /**
     * Holds the sound and kill tasks from every sequence; cleanup cancels them and empties the
     * list.
     */
    private final List<BukkitTask> activeTasks;
    private boolean sequenceActive;

    public DeathListener(SoulBind plugin) {
        this.plugin = plugin;
        this.activeTasks = new ArrayList<>();
        this.sequenceActive = false;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerDeath(PlayerDeathEvent event) {
        // While a sequence is pending, further deaths during the kill delay start nothing new.
        if (sequenceActive) return;

        if (!plugin.getConfig().getBoolean("global-death.enabled", true)) return;

        startGlobalDeathSequence(event.getEntity());
    }

    private void startGlobalDeathSequence(Player trigger) {
        // Set before anything is scheduled; only the kill task or cleanup clears it.
        sequenceActive = true;

        String prefix = ChatColor.translateAlternateColorCodes('&',
            plugin.getConfig().getString("messages.prefix", "&8[&4SoulBind&8]"));

        String deathMessage = ChatColor.translateAlternateColorCodes('&',
            plugin.getConfig().getString("messages.global-death",
                "&8\u268a &7A soul has fallen... &cAll must follow &8\u268a"));

        String separator = ChatColor.translateAlternateColorCodes('&',
            plugin.getConfig().getString("messages.separator",
                "&8\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501"));

        // Counts the other online players without the bypass permission at trigger time, for the
        // protected-souls line.
        long affectedPlayers = Bukkit.getOnlinePlayers().stream()
            .filter(p -> !p.hasPermission(
                plugin.getConfig().getString("permissions.bypass", "soulbind.bypass")))
            .filter(p -> !p.getUniqueId().equals(trigger.getUniqueId()))
            .count();

        // Runs on a later server tick, after the death event has been handled.
        Bukkit.getScheduler().runTask(plugin, () -> {
            Bukkit.broadcastMessage(separator);
            Bukkit.broadcastMessage(prefix + " " + deathMessage);
            Bukkit.broadcastMessage(
                ChatColor.translateAlternateColorCodes('&',
                    plugin.getConfig().getString("messages.triggered-by",
                            "&8\u268a &7Triggered by: &f{player}")
                        .replace("{player}", trigger.getName())));

            // Compares the count taken at trigger time with the others online when this task runs.
            if (affectedPlayers < Bukkit.getOnlinePlayers().size() - 1) {
                // Example: five online, with the trigger and one bypassing player, gives affected
                // 3 against 4 others, so 1 soul is reported protected; players who join before
                // this runs also count as protected.
                Bukkit.broadcastMessage(
                    ChatColor.translateAlternateColorCodes('&',
                        plugin.getConfig().getString("messages.bypassed-count",
                                "&8\u268a &7Souls protected: &f{count}")
                            .replace("{count}",
                                String.valueOf(Bukkit.getOnlinePlayers().size() - 1 - affectedPlayers))));
            }
            Bukkit.broadcastMessage(separator);
        });

        ConfigurationSection soundsSection = plugin.getConfig()
            .getConfigurationSection("global-death.sounds");

        if (soundsSection != null) {
            // Each child section is one sound entry; plain values under sounds are skipped.
            for (String key : soundsSection.getKeys(false)) {
                ConfigurationSection soundConfig = soundsSection.getConfigurationSection(key);
                if (soundConfig == null) continue;

                String soundName = soundConfig.getString("sound", "");
                float volume = (float) soundConfig.getDouble("volume", 1.0);
                float pitch = (float) soundConfig.getDouble("pitch", 1.0);
                // The delay is in server ticks, counted from the death.
                long delay = soundConfig.getLong("delay", 0);

                BukkitTask task = Bukkit.getScheduler().runTaskLater(plugin, () -> {
                    playGlobalSound(soundName, volume, pitch);
                }, delay);

                activeTasks.add(task);
            }
        }

        // Also in ticks: the default of 60 is three seconds at the normal 20 ticks per second.
        long killDelay = plugin.getConfig().getLong("global-death.kill-delay", 60);
        String bypassPermission = plugin.getConfig()
            .getString("permissions.bypass", "soulbind.bypass");

        BukkitTask killTask = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            for (Player player : Bukkit.getOnlinePlayers()) {
                // The trigger is skipped by UUID because it is already dying.
                if (player.getUniqueId().equals(trigger.getUniqueId())) continue;

                // Bypass is checked again at kill time, so permission changes during the delay
                // take effect.
                if (player.hasPermission(bypassPermission)) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        plugin.getConfig().getString("messages.bypass-notification",
                            "&8[&4SoulBind&8] &7You were protected from the global death")));
                    continue;
                }

                if (player.isOnline() && !player.isDead()) {
                    player.setHealth(0);
                }
            }
            // Cleared only after the loop, which lets the next death start a new sequence.
            sequenceActive = false;
        }, killDelay);

        activeTasks.add(killTask);
    }

    private void playGlobalSound(String soundName, float volume, float pitch) {
        try {
            // Upper-casing lets the config use lower-case enum names; an empty or unknown name
            // throws and is logged below.
            Sound sound = Sound.valueOf(soundName.toUpperCase());
            for (Player player : Bukkit.getOnlinePlayers()) {
                try {
                    // A failure for one player is swallowed so the others still hear the sound.
                    player.playSound(player.getLocation(), sound, volume, pitch);
                } catch (Exception ignored) {}
            }
        } catch (IllegalArgumentException e) {
            // Sound not available in this version - warn and skip
            plugin.getLogger().warning(
                "Sound '" + soundName + "' not found in this version - skipping");
        }
    }

    public void reload() {}

    /**
     * Cancels any pending sound or kill tasks and clears the flag, so no kills run after disable.
     */
    public void cleanup() {
        for (BukkitTask task : activeTasks) {
            if (task != null && !task.isCancelled()) {
                task.cancel();
            }
        }
        activeTasks.clear();
        sequenceActive = false;
    }
}
