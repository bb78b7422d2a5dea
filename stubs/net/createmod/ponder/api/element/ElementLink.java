// Stand-in for Ponder's ElementLink: a handle to a scene element made by an earlier instruction.
package net.createmod.ponder.api.element;

import java.util.UUID;

public class ElementLink<T extends PonderElement> {
    private final Class<T> elementClass;
    private final UUID id;

    public ElementLink(Class<T> elementClass) { this(elementClass, UUID.randomUUID()); }

    public ElementLink(Class<T> elementClass, UUID id) {
        this.elementClass = elementClass;
        this.id = id;
    }

    public UUID getId() { return id; }

    @Override public String toString() { return elementClass.getSimpleName() + "#" + id.toString().substring(0, 8); }
}
