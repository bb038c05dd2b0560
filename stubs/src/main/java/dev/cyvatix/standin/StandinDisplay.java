/*
 * Stand-in for the Paper server (not Minecraft, not the real API): a block display entity: the
 * block it shows, its transformation, interpolation, glow colour and brightness.
 */
package dev.cyvatix.standin;

import java.util.Locale;
import java.util.UUID;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.util.Transformation;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** A block display. */
final class StandinDisplay extends StandinEntity implements BlockDisplay {

    /**
     * Stays null until setBlock is called, so a new display's getBlock gives null here, unlike
     * Paper, where a new block display shows air.
     */
    private BlockData block;
    private Transformation transformation =
            new Transformation(new Vector3f(), new Quaternionf(), new Vector3f(1, 1, 1), new Quaternionf());
    private int interpolationDuration;
    private Color glowColor;
    private Brightness brightness;

    StandinDisplay(StandinWorld world, Location location) {
        super(world, location, UUID.randomUUID());
    }

    @Override
    public String describe() {
        Vector3f t = transformation.getTranslation();
        return String.format(Locale.ROOT, "BlockDisplay %s at %s translation %.2f %.2f %.2f", block, location,
                t.x, t.y, t.z)
                + (isGlowing() ? " glowing " + glowColor : "") + (brightness == null ? "" : " light " + brightness)
                + (interpolationDuration > 0 ? " interpolated over " + interpolationDuration : "");
    }

    @Override
    public BlockData getBlock() {
        return block;
    }

    @Override
    public void setBlock(BlockData block) {
        this.block = block.clone();
    }

    @Override
    public void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }

    @Override
    public void setInterpolationDuration(int duration) {
        this.interpolationDuration = duration;
    }

    @Override
    public void setInterpolationDelay(int ticks) {
        // The stand-in shows the end state at once.
    }

    @Override
    public void setBrightness(Brightness brightness) {
        this.brightness = brightness;
    }

    @Override
    public void setGlowColorOverride(Color color) {
        this.glowColor = color;
    }
}
