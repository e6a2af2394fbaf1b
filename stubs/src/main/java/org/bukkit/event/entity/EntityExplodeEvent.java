// Stand-in for the Paper API.
package org.bukkit.event.entity;

public class EntityExplodeEvent {
}
