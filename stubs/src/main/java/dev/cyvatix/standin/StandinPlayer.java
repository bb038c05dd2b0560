/*
 * Stand-in for the Paper server (not Minecraft, not the real API): a player. The server keeps the
 * object, with its inventory and persistent data, across quit and join. Permissions: the player's
 * own setting first, else the default a plugin.yml declares, else operators only. Messages are
 * printed as "[Name] text" without colour codes and kept.
 */
package dev.cyvatix.standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.FluidCollisionMode;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

/** A player of the stand-in server. */
public final class StandinPlayer extends StandinEntity implements Player {

    /** Eye height above the feet. */
    private static final double EYE_HEIGHT = 1.62;

    private final String name;
    private final StandinInventory inventory = new StandinInventory();
    private final StandinDataContainer data = new StandinDataContainer();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final List<String> messages = new ArrayList<>();
    private String locale = "en_us";
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean sneaking;
    private boolean op;
    private double health = 20;
    private float exhaustion;

    StandinPlayer(StandinServer server, String name, Location location) {
        super(server.world(), location,
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
        this.valid = false;
    }

    /** Removes Minecraft's section-sign colour codes. */
    static String plain(String text) {
        return text.replaceAll("§[0-9a-fk-orA-FK-ORxX]", "");
    }

    void connect(String locale) {
        this.locale = locale == null ? "en_us" : locale.toLowerCase(Locale.ROOT);
        this.valid = true;
    }

    void disconnect() {
        remove();
    }

    /** Every message this player was sent, without colour codes. */
    public List<String> messages() {
        return messages;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public void setGameMode(GameMode mode) {
        this.gameMode = mode;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** Sets the player's own value of a permission. */
    public void setPermission(String node, boolean value) {
        permissions.put(node, value);
    }

    /** Moves the player's feet to the point, keeping the facing. */
    public void teleport(double x, double y, double z) {
        location = new Location(world, x, y, z, location.getYaw(), location.getPitch());
    }

    /** Turns the player's eyes to the centre of the block. */
    public void lookAt(int x, int y, int z) {
        double dx = x + 0.5 - location.getX();
        double dy = y + 0.5 - (location.getY() + EYE_HEIGHT);
        double dz = z + 0.5 - location.getZ();
        location.setYaw((float) Math.toDegrees(Math.atan2(-dx, dz)));
        location.setPitch((float) Math.toDegrees(-Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
    }

    @Override
    public String describe() {
        return "Player " + name + " at " + location + " health " + health + " exhaustion " + exhaustion;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        String text = plain(message);
        messages.add(text);
        world.server().print("[" + name + "] " + text);
    }

    @Override
    public boolean hasPermission(String node) {
        Boolean own = permissions.get(node);
        if (own != null) {
            return own;
        }
        PermissionDefault def = world.server().permissionDefault(node);
        return def == null ? op : def.getValue(op);
    }

    @Override
    public boolean isPermissionSet(String node) {
        return permissions.containsKey(node);
    }

    @Override
    public boolean isOnline() {
        return valid;
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    @Override
    public String getLocale() {
        return locale;
    }

    @Override
    public void showEntity(Plugin plugin, Entity entity) {
        ((StandinEntity) entity).shownTo.add(getUniqueId());
    }

    @Override
    public StandinInventory getInventory() {
        return inventory;
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public float getExhaustion() {
        return exhaustion;
    }

    @Override
    public void setExhaustion(float value) {
        this.exhaustion = value;
    }

    @Override
    public void damage(double amount, Entity source) {
        health = Math.max(0, health - amount);
        world.server().print(name + " took " + amount + " damage (health " + health + ")");
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public Block getTargetBlockExact(int maxDistance, FluidCollisionMode fluidCollisionMode) {
        Vector dir = location.getDirection();
        double eyeY = location.getY() + EYE_HEIGHT;
        // Small steps along the line of sight; the first block that is not air (or a fluid the
        // mode lets through) is the target.
        for (double d = 0; d <= maxDistance; d += 0.01) {
            Block block = world.getBlockAt((int) Math.floor(location.getX() + dir.getX() * d),
                    (int) Math.floor(eyeY + dir.getY() * d), (int) Math.floor(location.getZ() + dir.getZ() * d));
            Material type = block.getType();
            boolean fluid = type == Material.WATER || type == Material.LAVA;
            if (!type.isAir() && !(fluid && fluidCollisionMode == FluidCollisionMode.NEVER)) {
                return block;
            }
        }
        return null;
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }
}
