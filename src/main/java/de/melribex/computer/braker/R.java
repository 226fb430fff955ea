package de.melribex.computer.braker;

public final class R {
    public static final class array {
        public static final int preferences_layout_items=0x7f080000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int link_text_color=0x7f070002;
        public static final int text_color=0x7f070001;
        public static final int white=0x7f070000;
    }
    public static final class drawable {
        public static final int ball=0x7f020000;
        public static final int block_1=0x7f020001;
        public static final int block_2=0x7f020002;
        public static final int block_3=0x7f020003;
        public static final int block_4=0x7f020004;
        public static final int block_5=0x7f020005;
        public static final int block_6=0x7f020006;
        public static final int block_7=0x7f020007;
        public static final int block_8=0x7f020008;
        public static final int block_8a=0x7f020009;
        public static final int block_8b=0x7f02000a;
        public static final int block_8c=0x7f02000b;
        public static final int block_8d=0x7f02000c;
        public static final int bullet=0x7f02000d;
        public static final int dball=0x7f02000e;
        public static final int getready=0x7f02000f;
        public static final int gun=0x7f020010;
        public static final int highscore_facebook=0x7f020011;
        public static final int highscore_google=0x7f020012;
        public static final int highscore_twitter=0x7f020013;
        public static final int highscore_windowslive=0x7f020014;
        public static final int icon=0x7f020015;
        public static final int level_complete=0x7f020016;
        public static final int logo=0x7f020017;
        public static final int modern_bar=0x7f020018;
        public static final int modern_bat=0x7f020019;
        public static final int modern_batbig=0x7f02001a;
        public static final int modern_batsmall=0x7f02001b;
        public static final int modern_field=0x7f02001c;
        public static final int old_bar=0x7f02001d;
        public static final int old_bat=0x7f02001e;
        public static final int old_batbig=0x7f02001f;
        public static final int old_batsmall=0x7f020020;
        public static final int old_block_1=0x7f020021;
        public static final int old_block_2=0x7f020022;
        public static final int old_block_3=0x7f020023;
        public static final int old_block_4=0x7f020024;
        public static final int old_block_5=0x7f020025;
        public static final int old_block_6=0x7f020026;
        public static final int old_block_7=0x7f020027;
        public static final int old_block_8=0x7f020028;
        public static final int old_block_8a=0x7f020029;
        public static final int old_block_8b=0x7f02002a;
        public static final int old_block_8c=0x7f02002b;
        public static final int old_block_8d=0x7f02002c;
        public static final int old_field=0x7f02002d;
        public static final int old_powerup_1=0x7f02002e;
        public static final int old_powerup_10=0x7f02002f;
        public static final int old_powerup_2=0x7f020030;
        public static final int old_powerup_3=0x7f020031;
        public static final int old_powerup_4=0x7f020032;
        public static final int old_powerup_5=0x7f020033;
        public static final int old_powerup_6=0x7f020034;
        public static final int old_powerup_7=0x7f020035;
        public static final int old_powerup_8=0x7f020036;
        public static final int old_powerup_9=0x7f020037;
        public static final int powerup_1=0x7f020038;
        public static final int powerup_10=0x7f020039;
        public static final int powerup_2=0x7f02003a;
        public static final int powerup_3=0x7f02003b;
        public static final int powerup_4=0x7f02003c;
        public static final int powerup_5=0x7f02003d;
        public static final int powerup_6=0x7f02003e;
        public static final int powerup_7=0x7f02003f;
        public static final int powerup_8=0x7f020040;
        public static final int powerup_9=0x7f020041;
        public static final int score_0=0x7f020042;
        public static final int score_1=0x7f020043;
        public static final int score_2=0x7f020044;
        public static final int score_3=0x7f020045;
        public static final int score_4=0x7f020046;
        public static final int score_5=0x7f020047;
        public static final int score_6=0x7f020048;
        public static final int score_7=0x7f020049;
        public static final int score_8=0x7f02004a;
        public static final int score_9=0x7f02004b;
        public static final int score_leer=0x7f02004c;
        public static final int whitespace_bar=0x7f02004d;
        public static final int whitespace_bat=0x7f02004e;
        public static final int whitespace_batbig=0x7f02004f;
        public static final int whitespace_batsmall=0x7f020050;
        public static final int whitespace_field=0x7f020051;
        public static final int whitespace_gun=0x7f020052;
        public static final int whitespace_score_0=0x7f020053;
        public static final int whitespace_score_1=0x7f020054;
        public static final int whitespace_score_2=0x7f020055;
        public static final int whitespace_score_3=0x7f020056;
        public static final int whitespace_score_4=0x7f020057;
        public static final int whitespace_score_5=0x7f020058;
        public static final int whitespace_score_6=0x7f020059;
        public static final int whitespace_score_7=0x7f02005a;
        public static final int whitespace_score_8=0x7f02005b;
        public static final int whitespace_score_9=0x7f02005c;
        public static final int whitespace_score_leer=0x7f02005d;
    }
    public static final class id {
        public static final int button1=0x7f090006;
        public static final int button2=0x7f090009;
        public static final int button3=0x7f090011;
        public static final int button4=0x7f090012;
        public static final int button5=0x7f090013;
        public static final int button6=0x7f090014;
        public static final int editText1=0x7f090005;
        public static final int gamelayout=0x7f090001;
        public static final int imageButton1=0x7f090008;
        public static final int imageButton2=0x7f09000a;
        public static final int imageButton3=0x7f09000b;
        public static final int imageButton4=0x7f09000c;
        public static final int imageView1=0x7f09000f;
        public static final int linearLayout1=0x7f090010;
        public static final int listView1=0x7f09000e;
        public static final int relativeLayout1=0x7f09000d;
        public static final int scrollView1=0x7f090003;
        public static final int surfaceView1=0x7f090002;
        public static final int textView1=0x7f090004;
        public static final int textView2=0x7f090007;
        public static final int webkitWebView1=0x7f090000;
    }
    public static final class layout {
        public static final int browser=0x7f030000;
        public static final int game=0x7f030001;
        public static final int highscore=0x7f030002;
        public static final int impressum=0x7f030003;
        public static final int leveldataopen=0x7f030004;
        public static final int main=0x7f030005;
    }
    public static final class raw {
        public static final int bathit=0x7f050000;
        public static final int blockhit=0x7f050001;
        public static final int explode=0x7f050002;
        public static final int laser=0x7f050003;
        public static final int shieldhit=0x7f050004;
        public static final int steelhit=0x7f050005;
        public static final int teleport=0x7f050006;
        public static final int wallhit=0x7f050007;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int highscore_abbrechen=0x7f060019;
        public static final int highscore_erfolgstext=0x7f060015;
        public static final int highscore_fehlerdetails_keinname=0x7f060014;
        public static final int highscore_fehlerdetails_namezulang=0x7f060013;
        public static final int highscore_fehlerhinweiskopf=0x7f060012;
        public static final int highscore_gratulationstext=0x7f060011;
        public static final int highscore_name_default=0x7f06001a;
        public static final int highscore_sendbuttontext=0x7f060016;
        public static final int highscore_sendbuttonwaitingtext=0x7f060017;
        public static final int highscore_sozialerhighscore_infotext=0x7f060018;
        public static final int highscore_title=0x7f060010;
        public static final int impressum_text=0x7f06000f;
        public static final int impressum_title=0x7f06000e;
        public static final int leveldatafile_fehlerhinweis_berechtigungverweigert=0x7f060022;
        public static final int leveldatafile_fehlerhinweiskopf_nichtgefunden=0x7f060021;
        public static final int leveldataopen_fehlerhinweis_UnknownHostException=0x7f06002f;
        public static final int leveldataopen_fehlerhinweis_keininternet=0x7f060030;
        public static final int leveldataopen_generator_abbrechen=0x7f060027;
        public static final int leveldataopen_generator_description=0x7f060024;
        public static final int leveldataopen_generator_email_betreff=0x7f06002b;
        public static final int leveldataopen_generator_email_programmwahl_fehlerhinweis=0x7f06002a;
        public static final int leveldataopen_generator_email_programmwahl_titel=0x7f060029;
        public static final int leveldataopen_generator_email_text=0x7f06002c;
        public static final int leveldataopen_generator_emaillink=0x7f060028;
        public static final int leveldataopen_generator_linktext=0x7f060026;
        public static final int leveldataopen_generator_title=0x7f060023;
        public static final int leveldataopen_generator_verfahrensbeschreibung=0x7f060025;
        public static final int leveldataopen_ladetext_description=0x7f06002e;
        public static final int leveldataopen_ladetext_title=0x7f06002d;
        public static final int leveldataopen_title=0x7f060020;
        public static final int main_highscore=0x7f060002;
        public static final int main_impressum=0x7f060006;
        public static final int main_leveldatanew=0x7f060004;
        public static final int main_leveldatastart=0x7f060003;
        public static final int main_options=0x7f060005;
        public static final int main_quit=0x7f060007;
        public static final int main_start=0x7f060001;
        public static final int preferences_highscore_enabled_summary=0x7f06000a;
        public static final int preferences_highscore_enabled_title=0x7f060009;
        public static final int preferences_highscore_name_summary=0x7f06000c;
        public static final int preferences_highscore_name_title=0x7f06000b;
        public static final int preferences_highscore_title=0x7f060008;
        public static final int preferences_isacceleration_summary=0x7f06001f;
        public static final int preferences_isacceleration_title=0x7f06001e;
        public static final int preferences_layout_title=0x7f06001b;
        public static final int preferences_sounds_summary=0x7f06001d;
        public static final int preferences_sounds_title=0x7f06001c;
        public static final int preferences_title=0x7f06000d;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
