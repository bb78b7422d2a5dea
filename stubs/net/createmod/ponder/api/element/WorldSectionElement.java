// Stand-in for Ponder's WorldSectionElement: a shown part of the scene's world that can be moved.
package net.createmod.ponder.api.element;

public interface WorldSectionElement extends PonderElement {
}
