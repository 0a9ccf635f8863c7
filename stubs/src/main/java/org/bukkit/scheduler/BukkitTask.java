/* Stand-in of the Bukkit/Paper API (Paper is not served): only what the plug-in and adventure-platform-bukkit call. */
package org.bukkit.scheduler;

/** A scheduled task; the plug-in keeps none, so it offers nothing. */
public interface BukkitTask {}
