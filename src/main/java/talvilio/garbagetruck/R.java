package talvilio.garbagetruck;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class anim {
        public static int button_animation=2130771992;

        private anim() {}
    }
    public static final class color {
        public static int black_overlay=2131034145;
        public static int colorAccent=2131034163;
        public static int colorPrimary=2131034164;
        public static int colorPrimaryDark=2131034165;
        public static int custom_infowindow_line=2131034177;
        public static int custom_infowindow_text=2131034178;
        public static int gradient_end_color=2131034225;
        public static int gradient_start_color=2131034226;
        public static int ic_launcher_background=2131034229;
        public static int intro_description_color=2131034230;
        public static int intro_title_color=2131034231;
        public static int tab_indicator_gray=2131034328;
        public static int yellow=2131034333;

        private color() {}
    }
    public static final class dimen {
        public static int activity_horizontal_margin=2131099730;
        public static int activity_vertical_margin=2131099731;
        public static int fab_margin=2131099794;
        public static int nav_header_height=2131099958;
        public static int nav_header_vertical_spacing=2131099959;

        private dimen() {}
    }
    public static final class drawable {
        public static int a1=2131165191;
        public static int a2=2131165192;
        public static int a3=2131165193;
        public static int a4=2131165194;
        public static int btn_gradient_style=2131165282;
        public static int button_bg1=2131165287;
        public static int car=2131165288;
        public static int car0=2131165289;
        public static int car135=2131165290;
        public static int car180=2131165291;
        public static int car225=2131165292;
        public static int car270=2131165293;
        public static int car315=2131165294;
        public static int car45=2131165295;
        public static int car90=2131165296;
        public static int corner_bg=2131165316;
        public static int corner_wbg=2131165317;
        public static int dialog_bg=2131165324;
        public static int exchange=2131165325;
        public static int ic_arrow_forward_black_24dp=2131165328;
        public static int ic_baseline_refresh=2131165329;
        public static int ic_launcher_background=2131165335;
        public static int ic_launcher_foreground=2131165336;
        public static int ic_menu_camera=2131165339;
        public static int ic_menu_gallery=2131165340;
        public static int ic_menu_slideshow=2131165341;
        public static int image1=2131165346;
        public static int image11=2131165347;
        public static int indicator_default=2131165348;
        public static int indicator_selected=2131165349;
        public static int indicator_selector=2131165350;
        public static int info2=2131165351;
        public static int insurance=2131165352;
        public static int lineselect=2131165353;
        public static int location32=2131165354;
        public static int location6x32=2131165355;
        public static int location_pin=2131165356;
        public static int location_pin64=2131165357;
        public static int map=2131165358;
        public static int map1=2131165359;
        public static int maps=2131165360;
        public static int marker48=2131165361;
        public static int mtr=2131165362;
        public static int news=2131165373;
        public static int placeholder=2131165386;
        public static int recycling=2131165387;
        public static int right=2131165388;
        public static int server=2131165389;
        public static int side_nav_bar=2131165390;
        public static int spinner_bg=2131165391;
        public static int spinner_icon=2131165392;
        public static int star=2131165393;
        public static int star2=2131165394;
        public static int trash2=2131165399;
        public static int trash3=2131165400;
        public static int trashlogo=2131165401;

        private drawable() {}
    }
    public static final class id {
        public static int adview=2131230794;
        public static int btn_cancel=2131230826;
        public static int btn_complate=2131230827;
        public static int btn_get_started=2131230828;
        public static int btn_next=2131230829;
        public static int btn_ok=2131230830;
        public static int drawer_layout=2131230894;
        public static int fab=2131230908;
        public static int guideline=2131230930;
        public static int image=2131230943;
        public static int imageView=2131230944;
        public static int imageView2=2131230945;
        public static int intro_description=2131230949;
        public static int intro_img=2131230950;
        public static int intro_title=2131230951;
        public static int item=2131230954;
        public static int line_point=2131230966;
        public static int listview=2131230970;
        public static int map=2131230971;
        public static int map1=2131230972;
        public static int message=2131230977;
        public static int mobile_navigation=2131230980;
        public static int nav_gallery=2131231010;
        public static int nav_home=2131231011;
        public static int nav_host_fragment=2131231012;
        public static int nav_image=2131231014;
        public static int nav_info=2131231015;
        public static int nav_news=2131231016;
        public static int nav_slideshow=2131231017;
        public static int nav_text=2131231018;
        public static int nav_view=2131231019;
        public static int progressBar=2131231051;
        public static int screen_viewpager=2131231068;
        public static int showmap=2131231092;
        public static int sp=2131231103;
        public static int spinner=2131231106;
        public static int spinner0=2131231107;
        public static int spinner1=2131231108;
        public static int tab_indicator=2131231131;
        public static int text=2131231148;
        public static int text2=2131231149;
        public static int textView=2131231154;
        public static int toolbar=2131231165;
        public static int tv_caraddr=2131231177;
        public static int tv_carnum=2131231178;
        public static int tv_cartime=2131231179;
        public static int tv_skip=2131231180;
        public static int tv_version=2131231181;
        public static int web=2131231196;

        private id() {}
    }
    public static final class layout {
        public static int activity_intro=2131427356;
        public static int activity_line_maps=2131427357;
        public static int activity_logo=2131427358;
        public static int activity_main=2131427359;
        public static int app_bar_main=2131427361;
        public static int blank_fragment=2131427362;
        public static int content_main=2131427365;
        public static int custominfowindow=2131427367;
        public static int dialog_msg=2131427383;
        public static int dialog_pic=2131427384;
        public static int dialog_select=2131427385;
        public static int fragment_gallery=2131427386;
        public static int fragment_home=2131427387;
        public static int fragment_image=2131427388;
        public static int fragment_news=2131427389;
        public static int fragment_slideshow=2131427390;
        public static int fragment_text=2131427391;
        public static int info_fragment=2131427392;
        public static int layout_screen=2131427393;
        public static int line_map_fragment=2131427394;
        public static int list=2131427395;
        public static int nav_header_main=2131427424;

        private layout() {}
    }
    public static final class menu {
        public static int activity_main_drawer=2131492864;
        public static int main=2131492865;

        private menu() {}
    }
    public static final class mipmap {
        public static int ic_launcher=2131558400;
        public static int ic_launcher_foreground=2131558401;
        public static int ic_launcher_round=2131558402;

        private mipmap() {}
    }
    public static final class navigation {
        public static int mobile_navigation=2131623936;

        private navigation() {}
    }
    public static final class raw {
        public static int line20220913=2131755009;
        public static int line20230531=2131755010;

        private raw() {}
    }
    public static final class string {
        public static int action_settings=2131820571;
        public static int app_name=2131820573;
        public static int banner_ad_unit_id=2131820575;
        public static int default_web_client_id=2131820601;
        public static int firebase_database_url=2131820609;
        public static int gcm_defaultSenderId=2131820610;
        public static int google_api_key=2131820611;
        public static int google_app_id=2131820612;
        public static int google_crash_reporting_api_key=2131820613;
        public static int google_maps_key=2131820614;
        public static int google_storage_bucket=2131820615;
        public static int menu_gallery=2131820618;
        public static int menu_home=2131820619;
        public static int menu_slideshow=2131820620;
        public static int nav_header_desc=2131820660;
        public static int nav_header_subtitle=2131820661;
        public static int nav_header_title=2131820662;
        public static int navigation_drawer_close=2131820663;
        public static int navigation_drawer_open=2131820664;
        public static int project_id=2131820680;
        public static int title_activity_line_maps=2131820690;

        private string() {}
    }
    public static final class style {
        public static int AppTheme=2131886087;
        public static int AppTheme_AppBarOverlay=2131886088;
        public static int AppTheme_NoActionBar=2131886089;
        public static int AppTheme_PopupOverlay=2131886090;

        private style() {}
    }
}
