// Stand-in for Minecraft's Options: the key bindings and settings the client reads.
package net.minecraft.client;

public class Options {
    public final KeyMapping keyJump = new KeyMapping("key.jump");
    public final KeyMapping keyShift = new KeyMapping("key.sneak");
    public final KeyMapping keyAttack = new KeyMapping("key.attack");
    public boolean hideGui;
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>(12);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public OptionInstance<Integer> renderDistance() { return renderDistance; }

    /**
     * Returns the option as set, unlike Minecraft, which caps it at the server's view distance.
     */
    public int getEffectiveRenderDistance() { return renderDistance.get(); }

    public CameraType getCameraType() { return cameraType; }

    public void setCameraType(CameraType type) { this.cameraType = type; }
}
