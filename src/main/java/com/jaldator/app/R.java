package com.jaldator.app;

public final class R {

    private R() {
    }

    public static final class anim {

        public static int fade_in = 2130771996;

        public static int fade_out = 2130771997;

        private anim() {
        }
    }

    public static final class color {

        public static int black = 2131034145;

        public static int button_danger = 2131034152;

        public static int button_primary = 2131034155;

        public static int button_secondary = 2131034156;

        public static int divider_color = 2131034203;

        public static int huise = 2131034210;

        public static int primary_text = 2131034841;

        public static int purple_200 = 2131034846;

        public static int purple_500 = 2131034847;

        public static int purple_700 = 2131034848;

        public static int secondary_text = 2131034851;

        public static int teal_200 = 2131034862;

        public static int teal_700 = 2131034863;

        public static int white = 2131034866;

        public static int zhuse = 2131034867;

        public static int zhusebackground = 2131034868;

        private color() {
        }
    }

    public static final class drawable {

        public static int cursor = 2131165315;

        public static int dialog_background = 2131165321;

        public static int ic_launcher_background = 2131165326;

        public static int ic_launcher_foreground = 2131165327;

        public static int indicator = 2131165336;

        private drawable() {
        }
    }

    public static final class id {

        public static int appitemad = 2131230794;

        public static int bottomBar = 2131230809;

        public static int button_container = 2131230813;

        public static int clearjl = 2131230828;

        public static int dialog_message = 2131230861;

        public static int dialog_title = 2131230862;

        public static int fcodecard = 2131230891;

        public static int fcodename = 2131230892;

        public static int gridadimg = 2131230916;

        public static int gridclick = 2131230917;

        public static int gridenovelayout = 2131230918;

        public static int gridnovel_desc = 2131230919;

        public static int gridnovel_image = 2131230920;

        public static int gridnovel_time = 2131230921;

        public static int gridnovel_title = 2131230922;

        public static int gridtitle = 2131230923;

        public static int intent_search = 2131230943;

        public static int jlList = 2131230948;

        public static int jlback = 2131230949;

        public static int lsjl = 2131230963;

        public static int main_clear = 2131230965;

        public static int main_sjlist = 2131230966;

        public static int mainsortclass = 2131230967;

        public static int mainsortnovelist = 2131230968;

        public static int mainsortwords = 2131230969;

        public static int nav_a = 2131231028;

        public static int nav_b = 2131231029;

        public static int novelchapter_card = 2131231045;

        public static int novelchapter_click = 2131231046;

        public static int novelchapter_time = 2131231047;

        public static int novelchapter_title = 2131231048;

        public static int novelcolor_card = 2131231049;

        public static int novelcolor_edimg = 2131231050;

        public static int pager_loading = 2131231071;

        public static int pager_loading_layout = 2131231072;

        public static int rwlayout = 2131231107;

        public static int searchList = 2131231118;

        public static int search_loadimg = 2131231125;

        public static int search_loadlayout = 2131231126;

        public static int search_sou = 2131231129;

        public static int search_text = 2131231131;

        public static int searchback = 2131231133;

        public static int shimmer_pager = 2131231137;

        public static int shimmer_view_containers = 2131231138;

        public static int sortTabs = 2131231150;

        public static int sortclasscard = 2131231151;

        public static int sortclassname = 2131231152;

        public static int sortviewpager = 2131231153;

        public static int tab_home = 2131231179;

        public static int tab_shujia = 2131231180;

        public static int viewnonel_bgcard = 2131231241;

        public static int viewnonel_chaptercard = 2131231242;

        public static int viewnonel_chapterlayout = 2131231243;

        public static int viewnonel_textcard = 2131231244;

        public static int viewnovel_background = 2131231245;

        public static int viewnovel_bglayout = 2131231246;

        public static int viewnovel_bottomlayout = 2131231247;

        public static int viewnovel_chapterlist = 2131231248;

        public static int viewnovel_chaptertitle = 2131231249;

        public static int viewnovel_colorlist = 2131231250;

        public static int viewnovel_da = 2131231251;

        public static int viewnovel_dx = 2131231252;

        public static int viewnovel_endimg = 2131231253;

        public static int viewnovel_imgsj = 2131231254;

        public static int viewnovel_jsapp = 2131231255;

        public static int viewnovel_linkapp = 2131231256;

        public static int viewnovel_liujiazai = 2131231257;

        public static int viewnovel_loading = 2131231258;

        public static int viewnovel_loadlayout = 2131231259;

        public static int viewnovel_mulu = 2131231260;

        public static int viewnovel_sc = 2131231261;

        public static int viewnovel_showbg = 2131231262;

        public static int viewnovel_syz = 2131231263;

        public static int viewnovel_text = 2131231264;

        public static int viewnovel_textlayout = 2131231265;

        public static int viewnovel_textset = 2131231266;

        public static int viewnovel_title = 2131231267;

        public static int viewnovel_tjtext = 2131231268;

        public static int viewnovel_toplayout = 2131231269;

        public static int viewnovel_xyz = 2131231270;

        public static int viewnovel_zrw = 2131231271;

        public static int viewnoveltext_setTextsize = 2131231272;

        public static int viewnoveltext_setadd = 2131231273;

        public static int viewnoveltext_setjj = 2131231274;

        private id() {
        }
    }

    public static final class layout {

        public static int activitystart = 2131427356;

        public static int color = 2131427357;

        public static int dialog_custom = 2131427374;

        public static int fcode = 2131427375;

        public static int gridad = 2131427376;

        public static int gridenovel = 2131427377;

        public static int jl = 2131427378;

        public static int main = 2131427385;

        public static int novelchapter = 2131427438;

        public static int pager_mainsort = 2131427439;

        public static int search = 2131427440;

        public static int sortclass = 2131427444;

        public static int viewnovel = 2131427447;

        private layout() {
        }
    }

    public static final class menu {

        public static int tabs = 2131558400;

        private menu() {
        }
    }

    public static final class mipmap {

        public static int appicon = 2131623936;

        public static int back = 2131623937;

        public static int bj = 2131623938;

        public static int colorchecked = 2131623939;

        public static int home = 2131623940;

        public static int ic_launcher = 2131623941;

        public static int ic_launcher_round = 2131623942;

        public static int jl = 2131623943;

        public static int loading = 2131623944;

        public static int mulu = 2131623945;

        public static int my = 2131623946;

        public static int sc = 2131623947;

        public static int search = 2131623948;

        public static int shujia = 2131623949;

        public static int syz = 2131623950;

        public static int xyz = 2131623951;

        public static int zt = 2131623952;

        private mipmap() {
        }
    }

    public static final class string {

        public static int app_name = 2131755036;

        public static int hello_blank_fragment = 2131755053;

        private string() {
        }
    }

    public static final class style {

        public static int AppTheme_Immersive = 2131820555;

        public static int CustomDialogTheme = 2131820835;

        public static int DialogAnimation = 2131820836;

        public static int Theme_快速小说 = 2131821172;

        private style() {
        }
    }

    public static final class xml {

        public static int backup_rules = 2131951616;

        public static int data_extraction_rules = 2131951617;

        private xml() {
        }
    }
}
