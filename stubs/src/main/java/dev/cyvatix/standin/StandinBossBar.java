/*
 * Stand-in for the Paper server (not Minecraft, not the real API): a boss bar. Each change a
 * player would notice (title, progress, viewers, visibility) prints a line.
 */
package dev.cyvatix.standin;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

/** A boss bar. */
public final class StandinBossBar implements BossBar {

    private final StandinServer server;
    private final List<Player> players = new ArrayList<>();
    private final Set<BarFlag> flags = EnumSet.noneOf(BarFlag.class);
    private String title;
    private BarColor color;
    private BarStyle style;
    private double progress = 1;
    private boolean visible = true;

    StandinBossBar(StandinServer server, String title, BarColor color, BarStyle style) {
        this.server = server;
        this.title = title;
        this.color = color;
        this.style = style;
    }

    private void changed() {
        server.print(String.format(Locale.ROOT, "bossbar '%s' %.0f%% %s%s", StandinPlayer.plain(title),
                progress * 100, players.stream().map(Player::getName).toList(), visible ? "" : " hidden"));
    }

    @Override
    public void setTitle(String title) {
        if (!title.equals(this.title)) {
            this.title = title;
            changed();
        }
    }

    @Override
    public void setColor(BarColor color) {
        this.color = color;
    }

    @Override
    public void setStyle(BarStyle style) {
        this.style = style;
    }

    @Override
    public void addFlag(BarFlag flag) {
        flags.add(flag);
    }

    @Override
    public void removeFlag(BarFlag flag) {
        flags.remove(flag);
    }

    @Override
    public void setProgress(double progress) {
        // Any progress value is accepted here, whereas Bukkit's boss bar throws
        // IllegalArgumentException for progress below 0 or above 1.
        if (progress != this.progress) {
            this.progress = progress;
            changed();
        }
    }

    @Override
    public void addPlayer(Player player) {
        if (!players.contains(player)) {
            players.add(player);
            changed();
        }
    }

    @Override
    public void removePlayer(Player player) {
        if (players.remove(player)) {
            changed();
        }
    }

    @Override
    public void removeAll() {
        if (!players.isEmpty()) {
            players.clear();
            changed();
        }
    }

    @Override
    public List<Player> getPlayers() {
        return new ArrayList<>(players);
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible != this.visible) {
            this.visible = visible;
            changed();
        }
    }
}
