// Stand-in for Bukkit's Sound: the sounds that config.yml names.
package org.bukkit;

public enum Sound { BLOCK_BELL_USE, ENTITY_WITHER_SPAWN }
