// Bukkit API stand-in.
package org.bukkit.command;

public class PluginCommand extends Command {

    private String usage;
    /**
     * Null until set, unlike Bukkit, where it starts as the owning plugin.
     */
    private CommandExecutor executor;

    public String getUsage() {
        return this.usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public CommandExecutor getExecutor() {
        return this.executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

}
