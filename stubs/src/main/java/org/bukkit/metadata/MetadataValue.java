// Stand-in for the Paper server API: a value kept on an entity under a key.
package org.bukkit.metadata;

public interface MetadataValue {
    String asString();
}
