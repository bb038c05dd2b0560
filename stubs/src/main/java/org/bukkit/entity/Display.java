/*
 * Stand-in for the Paper server (not Minecraft, not the real API): an entity that only shows
 * something, placed and shaped by a transformation.
 */
package org.bukkit.entity;

import org.bukkit.Color;
import org.bukkit.util.Transformation;

/** A display entity. */
public interface Display extends Entity {

    void setTransformation(Transformation transformation);

    void setInterpolationDuration(int duration);

    void setInterpolationDelay(int ticks);

    void setBrightness(Brightness brightness);

    void setGlowColorOverride(Color color);

    /** Block and sky light levels a display is lit with. */
    final class Brightness {

        private final int blockLight;
        private final int skyLight;

        public Brightness(int blockLight, int skyLight) {
            this.blockLight = blockLight;
            this.skyLight = skyLight;
        }

        @Override
        public String toString() {
            return blockLight + "/" + skyLight;
        }
    }
}
