// Stand-in for Bukkit's plug-in command.
package org.bukkit.command;

/**
 * There is no check of the plugin.yml permission, unlike Bukkit's PluginCommand.
 */
public class Command {

    public final String usage;
    public CommandExecutor executor;
    public TabCompleter completer;

    public Command(String usage) { this.usage = usage; }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }
}
