// Stand-in for Sable's main class: the HELPER companion used to find sub-levels.
package dev.ryanhcode.sable;

public final class Sable {
    public static final ActiveSableCompanion HELPER = new ActiveSableCompanion();

    private Sable() {
    }
}
