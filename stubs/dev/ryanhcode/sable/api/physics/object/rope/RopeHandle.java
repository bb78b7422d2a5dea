// Stand-in for Sable's RopeHandle: a physics rope, here only its attachment-end names.
package dev.ryanhcode.sable.api.physics.object.rope;

public interface RopeHandle {
    enum AttachmentPoint {
        START,
        END
    }
}
