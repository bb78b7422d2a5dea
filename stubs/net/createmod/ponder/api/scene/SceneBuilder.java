// Stand-in for Ponder's SceneBuilder: the instructions a storyboard gives a scene.
package net.createmod.ponder.api.scene;

public interface SceneBuilder {
    OverlayInstructions overlay();

    WorldInstructions world();

    void title(String sceneId, String title);

    void configureBasePlate(int xOffset, int zOffset, int basePlateSize);

    void scaleSceneView(float factor);

    void idle(int ticks);
}
