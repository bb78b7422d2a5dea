// Stand-in for Simulated's ServerRopeStrand: a server rope's simulated points, paid-out extension and pinned ends.
package dev.simulated_team.simulated.content.blocks.rope.strand.server;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import dev.ryanhcode.sable.api.physics.object.rope.RopeHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectList;

import org.joml.Vector3d;

public class ServerRopeStrand {
    private final UUID uuid;
    private final ObjectList<Vector3d> points = new ObjectArrayList<>();
    private double extension;
    private final Map<RopeHandle.AttachmentPoint, Attachment> attachments = new EnumMap<>(RopeHandle.AttachmentPoint.class);

    public ServerRopeStrand(UUID uuid, List<Vector3d> points, double extension) {
        this.uuid = uuid;
        setPoints(points);
        this.extension = extension;
    }

    public UUID getUUID() { return uuid; }

    /** The rope's points from its START end to its END end. */
    public ObjectList<Vector3d> getPoints() { return points; }

    public void setPoints(List<Vector3d> newPoints) {
        points.clear();
        for (Vector3d p : newPoints) points.add(new Vector3d(p));
    }

    /** Rope paid out beyond the segments between points. */
    public double getExtension() { return extension; }

    public void setExtension(double extension) { this.extension = extension; }

    /** Pins an end to a point (in the sub-level's frame when one is given); the end point moves there. */
    public void setAttachment(RopeHandle.AttachmentPoint end, Vector3d point, ServerSubLevel subLevel) {
        attachments.put(end, new Attachment(new Vector3d(point), subLevel));
        if (points.isEmpty()) return;
        int index = end == RopeHandle.AttachmentPoint.START ? 0 : points.size() - 1;
        Vector3d world = subLevel != null ? subLevel.logicalPose().transformPosition(new Vector3d(point)) : new Vector3d(point);
        points.set(index, world);
    }

    public record Attachment(Vector3d point, ServerSubLevel subLevel) {
    }
}
