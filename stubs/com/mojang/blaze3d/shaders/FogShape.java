// Stand-in for Blaze3D's FogShape: how distance fog is measured.
package com.mojang.blaze3d.shaders;

public enum FogShape {
    SPHERE, CYLINDER
}
