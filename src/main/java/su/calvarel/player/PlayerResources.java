/*
 * Holds Android resource ID constants for the player, grouped into nested classes for strings,
 * layouts and view IDs. Callers such as VideoView pass these values to layout inflation and
 * findViewById. The literal numbers must equal the IDs in the app's compiled resource table, or
 * lookups fail or hit the wrong resource. Entries assigned from R copy that class's values instead
 * of holding literals.
 */
package su.calvarel.player;

public final class PlayerResources {
    /**
     * Static final int literals are compile-time constants inlined into each caller, so a changed
     * value reaches only callers that are recompiled.
     */
    public static final class StringRes {
        /**
         * These are content-description strings for the transport control buttons, one per button.
         */
        public static final int exo_controls_fastforward_description = 2131230778;
        public static final int exo_controls_next_description = 2131230779;
        public static final int exo_controls_pause_description = 2131230780;
        public static final int exo_controls_play_description = 2131230781;
        public static final int exo_controls_previous_description = 2131230782;
        public static final int exo_controls_rewind_description = 2131230783;
        public static final int exo_controls_stop_description = 2131230784;
        public static final int app_name = R.string.app_name;
    }

    public static final class LayoutRes {
        /**
         * VideoView inflates either video_view_layout or video_view_layout_kindle, depending on
         * whether it uses the fallback player.
         */
        public static final int exo_player_control_view = 2130968718;
        public static final int exo_player_view = 2130968719;
        public static final int notification_player_controls = 2130968859;
        public static final int video_view_layout = 2130968958;

        /**
         * 2130968718 exo_player_control_view
         * 2130968719 exo_player_view
         * 2130968859 notification_player_controls
         * 2130968958 video_view_layout
         * 2130968959 video_view_layout_kindle
         */

        public static final int video_view_layout_kindle = 2130968959;
    }

    public static final class IdRes {
        /**
         * These view IDs are looked up inside the player layouts.
         */
        public static final int exo_artwork = 2131755020;
        public static final int exo_content_frame = 2131755021;
        public static final int exo_controller_placeholder = 2131755022;
        public static final int exo_duration = 2131755023;
        public static final int exo_ffwd = 2131755024;
        public static final int exo_next = 2131755025;
        public static final int exo_overlay = 2131755026;
        public static final int exo_pause = 2131755027;
        public static final int exo_play = 2131755028;
        public static final int exo_position = 2131755029;
        public static final int exo_prev = 2131755030;
        public static final int exo_progress = 2131755031;
        public static final int exo_rew = 2131755032;
        public static final int exo_shutter = 2131755033;
        public static final int exo_subtitles = 2131755034;

        public static final int fill = 2131755045;
        public static final int fit = 2131755046;
        public static final int fixed_height = 2131755047;
        public static final int fixed_width = 2131755048;
        public static final int none = 2131755049;
        public static final int surface_view = 2131755050;
        public static final int texture_view = 2131755051;

        /**
         * These values are copied from R, so they change together with it.
         */
        public static final int album_name = R.id.album_name;
        public static final int app_name = R.id.app_name;
        public static final int play_next = R.id.play_next;
        public static final int play_pause = R.id.play_pause;
        public static final int play_prev = R.id.play_prev;
        public static final int play_progress = R.id.play_progress;
        public static final int track_name = R.id.track_name;

        /**
         * VideoView looks up surfaceView as a PlayerView and videoViewFallback as a platform
         * VideoView.
         */
        public static final int aspectRatioFrameLayout = 2131756654;
        public static final int surfaceView = 2131756655;
        public static final int videoViewFallback = 2131756656;
    }
}
