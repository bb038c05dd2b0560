/*
 * Holds the enum types that PluginConfig parses from text. Easing also maps animation progress
 * onto a curve.
 */
package dev.cyvatix.config;

/** Enumerations referenced by the configuration records. */
public final class Options {
    private Options() {
    }

    public enum ActivationMode { ALWAYS, SNEAK, STAND }

    public enum FellMode { INSTANT, SEQUENTIAL, ANIMATED }

    public enum SequentialOrder { TOP_DOWN, BOTTOM_UP }

    public enum Easing {
        LINEAR, EASE_IN, EASE_IN_OUT;

        /**
         * It maps progress t from 0 to 1 onto a curve with the same ends. For t = 0.5, EASE_IN
         * gives 0.125, and EASE_IN_OUT's two halves meet at 0.5 (4·0.125 = 0.5 and 1 − 1/2 = 0.5).
         * For t = 0.75, EASE_IN_OUT gives 1 − 0.5³/2 = 0.9375.
         */
        public double apply(double t) {
            return switch (this) {
                case LINEAR -> t;
                case EASE_IN -> t * t * t;
                case EASE_IN_OUT -> t < 0.5 ? 4 * t * t * t : 1 - Math.pow(-2 * t + 2, 3) / 2;
            };
        }
    }

    /** Direction the falling tree tips over visually. */
    public enum FallDirection { AWAY_FROM_PLAYER, TOWARDS_PLAYER, RANDOM }

    /** Where logs reappear (drops/items) after an animated fall. */
    public enum DropLocation { LANDING, BASE }

    public enum PreviewMode { ALWAYS, SNEAK, OFF }

    public enum ProgressDisplay { ACTION_BAR, BOSS_BAR, NONE }

    public enum LeavesMode { NONE, FAST_DECAY, BREAK }

    public enum ReplantSource { FREE, INVENTORY }

    public enum Overflow { DROP, DELETE }

    public enum WorldListMode { BLACKLIST, WHITELIST }
}
