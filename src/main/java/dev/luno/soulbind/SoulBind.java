/*
 * Plugin entry point: enabling saves the default config, registers the death listener and wires
 * the soulbind command to a reload handler; disabling cancels the listener's pending tasks, and
 * reload rereads the config before telling the listener.
 */
package dev.luno.soulbind;

import dev.luno.soulbind.command.ReloadCommand;
import dev.luno.soulbind.listener.DeathListener;

import org.bukkit.plugin.java.JavaPlugin;

public final class SoulBind extends JavaPlugin {

    private static SoulBind instance;
    private DeathListener deathListener;

    @Override
    public void onEnable() {
        instance = this;
        // Writes the bundled config only if none exists yet, so the listener finds its defaults on
        // first run.
        saveDefaultConfig();

        deathListener = new DeathListener(this);
        getServer().getPluginManager().registerEvents(deathListener, this);

        ReloadCommand reloadCommand = new ReloadCommand(this);
        getCommand("soulbind").setExecutor(reloadCommand);
        getCommand("soulbind").setTabCompleter(reloadCommand);

        getLogger().info("SoulBind has been enabled - All souls are now bound together");
    }

    @Override
    public void onDisable() {
        if (deathListener != null) {
            deathListener.cleanup();
        }
        getLogger().info("SoulBind has been disabled - Souls are free");
    }

    public void reload() {
        reloadConfig();
        if (deathListener != null) {
            deathListener.reload();
        }
    }

    public static SoulBind getInstance() {
        return instance;
    }
}
