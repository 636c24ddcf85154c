// Stand-in for the Paper server API: what the plug-in manager hands to listeners.
package org.bukkit.event;

public abstract class Event {
}
