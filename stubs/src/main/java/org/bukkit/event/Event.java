// Stand-in of Bukkit's Event: what the plug-in manager hands to the listeners.
package org.bukkit.event;

public abstract class Event {
}
