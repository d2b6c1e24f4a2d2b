/*
 * Handles /soulbind reload: onCommand accepts exactly the one argument reload and checks the
 * sender against the permission named in the config. It reloads the plugin only when that check
 * passes, and in both cases it answers with a configured message. onTabComplete offers reload
 * while the typed prefix still fits it.
 */
package dev.luno.soulbind.command;

import dev.luno.soulbind.SoulBind;

import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Runs and completes /soulbind reload for senders holding the reload permission.
 */
public class ReloadCommand implements CommandExecutor, TabCompleter {

    private final SoulBind plugin;

    public ReloadCommand(SoulBind plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // False: the server sends the usage from plugin.yml.
        if (args.length != 1 || !args[0].equals("reload")) return false;

        // The permission name is read from the config loaded before this reload, so a changed
        // permissions.reload takes effect only from the next call.
        boolean allowed = sender.hasPermission(
            plugin.getConfig().getString("permissions.reload", "soulbind.reload"));
        if (allowed) plugin.reload();

        // The message is read after the reload, so new message text shows at once, and its & codes
        // become colors.
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', allowed
            ? plugin.getConfig().getString("messages.reloaded",
                "&8[&4SoulBind&8] &7Configuration reloaded")
            : plugin.getConfig().getString("messages.no-permission",
                "&8[&4SoulBind&8] &cYou lack the permission to reload")));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias,
            String[] args) {
        // For example, a first argument of r gives [reload] and x gives [].
        return args.length == 1 && "reload".startsWith(args[0]) ? List.of("reload") : List.of();
    }
}
