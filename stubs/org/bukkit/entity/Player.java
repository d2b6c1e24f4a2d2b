// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.*;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

    private boolean dead;

    public Player(String name, List<String> permissions) { super(name, permissions); }

    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(getName().getBytes()); }

    public boolean isOnline() { return Bukkit.getOnlinePlayers().contains(this); }

    public boolean isDead() { return dead; }

    /**
     * Negative health also kills here, whereas Bukkit rejects health below zero or above the
     * maximum.
     */
    public void setHealth(double health) {
        if (health <= 0 && !dead) {
            dead = true;
            Bukkit.server.die(this);
        }
    }

    public Location getLocation() { return new Location(); }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        System.out.println(getName() + " hears " + sound + " at " + volume + ", " + pitch);
    }
}
