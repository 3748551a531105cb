package net.bribevo.chizi;

public final class R {
    public static final class attr {
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f040000;
        public static final int ga_reportUncaughtExceptions=0x7f040001;
    }
    public static final class color {
        public static final int background=0x7f060000;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class string {
        public static final int calibrate_info_cm=0x7f030014;
        public static final int calibrate_info_inch=0x7f030015;
        public static final int ga_trackingId=0x7f030000;
        public static final int general_cancel=0x7f03000a;
        public static final int general_done=0x7f030009;
        public static final int general_name=0x7f030005;
        public static final int general_no=0x7f030008;
        public static final int general_slogan=0x7f030006;
        public static final int general_yes=0x7f030007;
        public static final int intro_caption=0x7f030012;
        public static final int intro_info=0x7f030013;
        public static final int net_kosev_rulering_CalibrateActivity=0x7f030002;
        public static final int net_kosev_rulering_IntroActivity=0x7f030003;
        public static final int net_kosev_rulering_MainActivity=0x7f030001;
        public static final int net_kosev_rulering_SettingsActivity=0x7f030004;
        public static final int rate_caption=0x7f03000b;
        public static final int rate_never=0x7f03000d;
        public static final int rate_text=0x7f03000c;
        public static final int settings_caption=0x7f03000e;
        public static final int settings_fix=0x7f030010;
        public static final int settings_info=0x7f03000f;
        public static final int settings_reset=0x7f030011;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int AppTheme=0x7f050001;
    }
}
