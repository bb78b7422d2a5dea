/*
 * Sail cloth materials, each holding seven fixed numeric factors set at construction and read
 * through plain getters. Sail code picks a material from the kit used and then reads these
 * factors. Only two materials exist.
 */
package com.allavel.aeronauticswinds.sail;

public enum SailMaterial {
    /**
     * Arguments go speed, mass, rot rate, durability, flexibility, stiffness, drag. Both
     * constants pass all seven, so the four-argument defaults are not used by either.
     */
    COTTON(1.00, 0.30, 1.00, 0.35, 0.90, 0.42, 1.08),
    CANVAS(0.82, 1.00, 0.55, 1.00, 0.42, 0.82, 0.92);

    /**
     * All factors are immutable per constant.
     */
    private final double speedFactor;
    private final double massFactor;
    private final double rotRate;
    private final double durabilityFactor;
    private final double flexibility;
    private final double stiffness;
    private final double dragCoefficient;

    /**
     * Fills the last three factors with flexibility 0.5, stiffness 0.7 and drag coefficient 1.0 by
     * delegating to the full constructor.
     */
    SailMaterial(double speedFactor, double massFactor, double rotRate, double durabilityFactor) {
        this(speedFactor, massFactor, rotRate, durabilityFactor, 0.5, 0.7, 1.0);
    }

    SailMaterial(double speedFactor, double massFactor, double rotRate, double durabilityFactor,
                 double flexibility, double stiffness, double dragCoefficient) {
        this.speedFactor = speedFactor;
        this.massFactor = massFactor;
        this.rotRate = rotRate;
        this.durabilityFactor = durabilityFactor;
        this.flexibility = flexibility;
        this.stiffness = stiffness;
        this.dragCoefficient = dragCoefficient;
    }

    public double speedFactor() {
        return speedFactor;
    }

    public double massFactor() {
        return massFactor;
    }

    public double rotRate() {
        return rotRate;
    }

    public double durabilityFactor() {
        return durabilityFactor;
    }

    public double flexibility() {
        return flexibility;
    }

    public double stiffness() {
        return stiffness;
    }

    public double dragCoefficient() {
        return dragCoefficient;
    }
}
