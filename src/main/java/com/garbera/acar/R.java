package com.garbera.acar;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class array {
        public static final int Spinner_Content=0x7f080000;
    }
    public static final class attr {
        /**  Circle Indicator Attributes
    
         <p>Declare the styleable IDs in order to use the custom attributes in the custom ViewFlow class
    
         * 
         */
        public static final int activeColor=0x7f010001;
        public static final int activeType=0x7f010007;
        public static final int centered=0x7f010004;
        public static final int clipPadding=0x7f010009;
        /**  Title Indicator Attributes
    
         * 
         */
        public static final int customTypeface=0x7f010012;
        public static final int fadeOut=0x7f010005;
        public static final int footerColor=0x7f010010;
        public static final int footerLineHeight=0x7f01000f;
        public static final int footerTriangleHeight=0x7f010011;
        public static final int inactiveColor=0x7f010002;
        public static final int inactiveType=0x7f010006;
        public static final int radius=0x7f010003;
        public static final int selectedBold=0x7f01000b;
        public static final int selectedColor=0x7f01000a;
        public static final int selectedSize=0x7f01000c;
        public static final int sidebuffer=0x7f010000;
        public static final int textColor=0x7f01000d;
        public static final int textSize=0x7f01000e;
        public static final int titlePadding=0x7f010008;
    }
    public static final class color {
        public static final int active=0x7f050008;
        public static final int image_back=0x7f050003;
        public static final int inactive=0x7f050007;
        public static final int item_text=0x7f050005;
        public static final int item_title=0x7f050004;
        public static final int tabDark=0x7f050001;
        public static final int tabMedium=0x7f050000;
        public static final int tabTransparent=0x7f050002;
        public static final int violet=0x7f050006;
    }
    public static final class dimen {
        public static final int corner_radius=0x7f060000;
        public static final int tab_space=0x7f060002;
        public static final int tab_space_bottom_line=0x7f060004;
        public static final int tab_space_plus1=0x7f060003;
        public static final int tab_space_top=0x7f060001;
        public static final int tab_space_unselected_top=0x7f060005;
    }
    public static final class drawable {
        public static final int app_background=0x7f020000;
        public static final int arrow=0x7f020001;
        public static final int background=0x7f020002;
        public static final int balloon_overlay_bg_selector=0x7f020003;
        public static final int balloon_overlay_close=0x7f020004;
        public static final int balloon_overlay_focused=0x7f020005;
        public static final int balloon_overlay_unfocused=0x7f020006;
        public static final int bar_carte=0x7f020007;
        public static final int bon_tbar=0x7f020008;
        public static final int bon_tbar_selected=0x7f020009;
        public static final int bons_plans_back=0x7f02000a;
        public static final int btn_liste_b=0x7f02000b;
        public static final int btn_liste_b_hover=0x7f02000c;
        public static final int btn_liste_b_l=0x7f02000d;
        public static final int btn_liste_b_l_inverse=0x7f02000e;
        public static final int btn_map_b=0x7f02000f;
        public static final int btn_map_b_hover=0x7f020010;
        public static final int btn_map_b_l=0x7f020011;
        public static final int btn_map_b_l_inverse=0x7f020012;
        public static final int btn_map_c=0x7f020013;
        public static final int carte_tbar=0x7f020014;
        public static final int carte_tbar_selected=0x7f020015;
        public static final int close_button=0x7f020016;
        public static final int com_result_back_302_533=0x7f020017;
        public static final int contact_btn=0x7f020018;
        public static final int contact_btn_hover=0x7f020019;
        public static final int contact_btn_l=0x7f02001a;
        public static final int defaultp=0x7f02001b;
        public static final int fiche_back_new_debut=0x7f02001c;
        public static final int fiche_back_new_description=0x7f02001d;
        public static final int fiche_back_new_fin=0x7f02001e;
        public static final int fiche_back_new_horaires=0x7f02001f;
        public static final int fiche_back_new_marques=0x7f020020;
        public static final int fiche_back_new_prestation=0x7f020021;
        public static final int fiche_back_promo=0x7f020022;
        public static final int fiche_back_promo_up=0x7f020023;
        public static final int fiche_btn_call=0x7f020024;
        public static final int fiche_btn_mail=0x7f020025;
        public static final int fiche_btn_web=0x7f020026;
        public static final int home_back=0x7f020027;
        public static final int home_medium=0x7f020028;
        public static final int home_normal=0x7f020029;
        public static final int home_selected=0x7f02002a;
        public static final int home_tbar=0x7f02002b;
        public static final int home_tbar_selected=0x7f02002c;
        public static final int home_up=0x7f02002d;
        public static final int icon=0x7f02002e;
        public static final int image=0x7f02002f;
        public static final int info_btn_1=0x7f020030;
        public static final int info_btn_1_hover=0x7f020031;
        public static final int info_btn_1_l=0x7f020032;
        public static final int info_btn_2=0x7f020033;
        public static final int info_btn_2_hover=0x7f020034;
        public static final int info_btn_2_l=0x7f020035;
        public static final int info_btn_3=0x7f020036;
        public static final int info_btn_31_hover=0x7f020037;
        public static final int info_btn_320_480=0x7f020038;
        public static final int info_btn_3_hover=0x7f020039;
        public static final int info_btn_3_l=0x7f02003a;
        public static final int info_tbar=0x7f02003b;
        public static final int info_tbar_selected=0x7f02003c;
        public static final int infos=0x7f02003d;
        public static final int infos_background=0x7f02003e;
        public static final int infos_bas=0x7f02003f;
        public static final int infos_mail=0x7f020040;
        public static final int infos_rose=0x7f020041;
        public static final int infos_web=0x7f020042;
        public static final int infowindow_320_480=0x7f020043;
        public static final int infowindow_gris=0x7f020044;
        public static final int itiniraire_320_480=0x7f020045;
        public static final int li_first=0x7f020046;
        public static final int li_first_hover=0x7f020047;
        public static final int li_first_hover_search=0x7f020048;
        public static final int li_first_l=0x7f020049;
        public static final int li_first_l_search=0x7f02004a;
        public static final int li_first_search=0x7f02004b;
        public static final int li_last=0x7f02004c;
        public static final int li_last_hover=0x7f02004d;
        public static final int li_last_hover_search=0x7f02004e;
        public static final int li_last_l=0x7f02004f;
        public static final int li_last_l_search=0x7f020050;
        public static final int li_last_search=0x7f020051;
        public static final int li_milieu=0x7f020052;
        public static final int li_milieu_hover=0x7f020053;
        public static final int li_milieu_hover_search=0x7f020054;
        public static final int li_milieu_l=0x7f020055;
        public static final int li_milieu_l_search=0x7f020056;
        public static final int li_milieu_search=0x7f020057;
        public static final int li_seul=0x7f020058;
        public static final int li_seul_hover=0x7f020059;
        public static final int li_seul_hover_search=0x7f02005a;
        public static final int li_seul_l=0x7f02005b;
        public static final int li_seul_l_search=0x7f02005c;
        public static final int li_seul_search=0x7f02005d;
        public static final int list_selector=0x7f02005e;
        public static final int logo=0x7f02005f;
        public static final int marker=0x7f020060;
        public static final int marker2=0x7f020061;
        public static final int marker_green=0x7f020062;
        public static final int mentions_back=0x7f020063;
        public static final int mentions_back2=0x7f020064;
        public static final int mentions_wem=0x7f020065;
        public static final int no_promo=0x7f020066;
        public static final int ok_btn=0x7f020067;
        public static final int ok_btn_hover=0x7f020068;
        public static final int ok_btn_l=0x7f020069;
        public static final int overlay_item=0x7f02006a;
        public static final int promo=0x7f02006b;
        public static final int retour_btn=0x7f02006c;
        public static final int retour_btn_hover=0x7f02006d;
        public static final int retour_button=0x7f02006e;
        public static final int retour_button_hover=0x7f02006f;
        public static final int retout_btn_l=0x7f020070;
        public static final int search_back_one=0x7f020071;
        public static final int search_back_two=0x7f020072;
        public static final int search_bar=0x7f020073;
        public static final int search_bar_seach=0x7f020074;
        public static final int search_normal=0x7f020075;
        public static final int search_selected=0x7f020076;
        public static final int search_tbar=0x7f020077;
        public static final int search_tbar_selected=0x7f020078;
        public static final int select_hover=0x7f020079;
        public static final int select_search=0x7f02007a;
        public static final int select_search_l=0x7f02007b;
        public static final int silder2=0x7f02007c;
        public static final int silder3=0x7f02007d;
        public static final int slider1=0x7f02007e;
        public static final int slider2=0x7f02007f;
        public static final int slider3=0x7f020080;
        public static final int stub=0x7f020081;
        public static final int tab_bar=0x7f020082;
        public static final int tab_bons_plans=0x7f020083;
        public static final int tab_carte=0x7f020084;
        public static final int tab_focus=0x7f020085;
        public static final int tab_home=0x7f020086;
        public static final int tab_indicator=0x7f020087;
        public static final int tab_infos=0x7f020088;
        public static final int tab_press=0x7f020089;
        public static final int tab_search=0x7f02008a;
        public static final int tab_selected=0x7f02008b;
        public static final int tab_unselected=0x7f02008c;
        public static final int voir_promo=0x7f02008d;
        public static final int voir_promo_hover=0x7f02008e;
        public static final int voir_promo_l=0x7f02008f;
    }
    public static final class id {
        public static final int AbsoluteLayout02=0x7f04000a; // AbsoluteLayout
        public static final int AccueilLayout=0x7f040002;
        public static final int ScrollView01=0x7f040043; // ScrollView
        public static final int TextView01=0x7f040007;
        public static final int TextView02=0x7f040026;
        public static final int TextView04=0x7f040031;
        public static final int TextView06=0x7f040034;
        public static final int TextView07=0x7f040037;
        public static final int TextView10=0x7f04003d;
        public static final int adress_text=0x7f040027;
        public static final int balloon_item_snippet=0x7f040012;
        public static final int balloon_item_title=0x7f040011;
        public static final int balloon_main_layout=0x7f04000f;
        public static final int bar_name=0x7f040046;
        public static final int btn_retour=0x7f040047;
        public static final int button1=0x7f040020;
        public static final int call_btn=0x7f040029;
        public static final int cat_name=0x7f04001f;
        public static final int categories_text=0x7f040023;
        public static final int cell1=0x7f040048;
        public static final int cheque_bouton=0x7f04004a;
        public static final int close_img_button=0x7f040013;
        public static final int contact_btn=0x7f040054;
        public static final int date_text=0x7f040042;
        public static final int desc_text=0x7f040032;
        public static final int distance=0x7f040025;
        public static final int editText1=0x7f040008;
        public static final int fill=0x7f040001;
        public static final int first_layout=0x7f040014;
        public static final int horaires_text=0x7f040035;
        public static final int icon=0x7f040059;
        public static final int imageView1=0x7f040050;
        public static final int imageView2=0x7f040024;
        public static final int imgView=0x7f040045;
        public static final int info_btn=0x7f040010;
        public static final int item_date=0x7f04004f;
        public static final int item_dist=0x7f040051;
        public static final int item_image=0x7f04004c;
        public static final int item_text=0x7f04004d;
        public static final int item_title=0x7f04004e;
        public static final int itin_btn=0x7f040028;
        public static final int key_word_fr=0x7f04001c;
        public static final int layout_description=0x7f040030;
        public static final int layout_fiche=0x7f040021;
        public static final int layout_fin=0x7f04003b;
        public static final int layout_first=0x7f040022;
        public static final int layout_horaires=0x7f040033;
        public static final int layout_item=0x7f04001e;
        public static final int layout_liste=0x7f040017;
        public static final int layout_map=0x7f04001a;
        public static final int layout_marque=0x7f04003c;
        public static final int layout_paiement=0x7f040039;
        public static final int layout_prestation=0x7f040036;
        public static final int linearLayout1=0x7f040044;
        public static final int list=0x7f040019;
        public static final int liste_btn=0x7f040016;
        public static final int liste_vide=0x7f040018;
        public static final int mail_btn=0x7f04002b;
        public static final int mail_label=0x7f04002c;
        public static final int main=0x7f040052;
        public static final int map_btn=0x7f040015;
        public static final int mapview=0x7f04001b;
        public static final int mapview_fiche=0x7f04002f;
        public static final int marque_text=0x7f04003e;
        public static final int mention=0x7f040049;
        public static final int name_cat=0x7f040058;
        public static final int name_text=0x7f04000d;
        public static final int numero_button=0x7f04004b;
        public static final int ok_button=0x7f040009;
        public static final int paiement_text=0x7f04003a;
        public static final int phone_label=0x7f04002a;
        public static final int prestation_text=0x7f040038;
        public static final int promo_img=0x7f04000c;
        public static final int promo_vue=0x7f04003f;
        public static final int promo_vue2=0x7f040040;
        public static final int promotion_name=0x7f040041;
        public static final int promotion_text=0x7f04000e;
        public static final int search_bar=0x7f040055;
        public static final int select_cat=0x7f04001d;
        public static final int select_marque=0x7f040056;
        public static final int select_profile=0x7f040057;
        public static final int stroke=0x7f040000;
        public static final int text=0x7f040053;
        public static final int textView1=0x7f04000b;
        public static final int textView2=0x7f040006;
        public static final int title=0x7f04005a;
        public static final int url_label=0x7f04002e;
        public static final int viewflow=0x7f040003;
        public static final int viewflowindic=0x7f040004;
        public static final int voir_poromo_btn=0x7f040005;
        public static final int web_btn=0x7f04002d;
    }
    public static final class layout {
        public static final int accueil_view=0x7f030000;
        public static final int balloon_overlay=0x7f030001;
        public static final int balloon_overlay_user=0x7f030002;
        public static final int bons_plans_view=0x7f030003;
        public static final int carte_view=0x7f030004;
        public static final int cat=0x7f030005;
        public static final int circle_layout=0x7f030006;
        public static final int fiche=0x7f030007;
        public static final int fiche_image_item=0x7f030008;
        public static final int fiche_view=0x7f030009;
        public static final int image_item=0x7f03000a;
        public static final int infos_view=0x7f03000b;
        public static final int item=0x7f03000c;
        public static final int item_by_id_cat_view=0x7f03000d;
        public static final int item_c=0x7f03000e;
        public static final int list_vide=0x7f03000f;
        public static final int main=0x7f030010;
        public static final int maink=0x7f030011;
        public static final int map_itin=0x7f030012;
        public static final int marker=0x7f030013;
        public static final int mentions_view=0x7f030014;
        public static final int proximity_view=0x7f030015;
        public static final int search_home_view=0x7f030016;
        public static final int search_result_view=0x7f030017;
        public static final int search_view=0x7f030018;
        public static final int search_view_2=0x7f030019;
        public static final int search_view_3=0x7f03001a;
        public static final int splash=0x7f03001b;
        public static final int tab_indicator=0x7f03001c;
    }
    public static final class string {
        public static final int api_key=0x7f070002;
        public static final int app_name=0x7f070001;
        public static final int hello=0x7f070000;
    }
    public static final class style {
        public static final int app_theme=0x7f090000;
    }
    public static final class styleable {
        /** Attributes that can be used with a CircleFlowIndicator.
           <p>Includes the following attributes:</p>
           <table  border="0" width="85%" align="center" cellpadding="5">
            <colgroup align="left" />
            <colgroup align="left" />
    <tr><th>Attribute</th><th>Description</th></tr>
    <tr><td><code>{@link #CircleFlowIndicator_activeColor com.garbera.acar:activeColor}</code></td><td></td></tr>
    <tr><td><code>{@link #CircleFlowIndicator_activeType com.garbera.acar:activeType}</code></td><td></td></tr>
    <tr><td><code>{@link #CircleFlowIndicator_centered com.garbera.acar:centered}</code></td><td></td></tr>
    <tr><td><code>{@link #CircleFlowIndicator_fadeOut com.garbera.acar:fadeOut}</code></td><td></td></tr>
    <tr><td><code>{@link #CircleFlowIndicator_inactiveColor com.garbera.acar:inactiveColor}</code></td><td></td></tr>
    <tr><td><code>{@link #CircleFlowIndicator_inactiveType com.garbera.acar:inactiveType}</code></td><td></td></tr>
    <tr><td><code>{@link #CircleFlowIndicator_radius com.garbera.acar:radius}</code></td><td></td></tr>
           </table>
           @see #CircleFlowIndicator_activeColor
           @see #CircleFlowIndicator_activeType
           @see #CircleFlowIndicator_centered
           @see #CircleFlowIndicator_fadeOut
           @see #CircleFlowIndicator_inactiveColor
           @see #CircleFlowIndicator_inactiveType
           @see #CircleFlowIndicator_radius
         */
        public static final int[] CircleFlowIndicator = {
            0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
            0x7f010005, 0x7f010006, 0x7f010007
        };
        /**
          <p>This symbol is the offset where the {@link com.garbera.acar.R.attr#activeColor}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
          
          @attr description
        */
        public static final int CircleFlowIndicator_activeColor = 0;
        /**
          <p>This symbol is the offset where the {@link com.garbera.acar.R.attr#activeType}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.


          <p>May be one of the following constant values.</p>
          <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
          <tr><td><code>fill</code></td><td>0</td><td></td></tr>
          <tr><td><code>stroke</code></td><td>1</td><td></td></tr>
          </table>
          
          @attr description
        */
        public static final int CircleFlowIndicator_activeType = 6;
        /**
          <p>This symbol is the offset where the {@link com.garbera.acar.R.attr#centered}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.


          <p>May be a boolean value, such as "<code>true</code>" or
          "<code>false</code>".
          
          @attr description
        */
        public static final int CircleFlowIndicator_centered = 3;
        /**
          <p>This symbol is the offset where the {@link com.garbera.acar.R.attr#fadeOut}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.


          <p>May be a boolean value, such as "<code>true</code>" or
          "<code>false</code>".
          
          @attr description
        */
        public static final int CircleFlowIndicator_fadeOut = 4;
        /**
          <p>This symbol is the offset where the {@link com.garbera.acar.R.attr#inactiveColor}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
          
          @attr description
        */
        public static final int CircleFlowIndicator_inactiveColor = 1;
        /**
          <p>This symbol is the offset where the {@link com.garbera.acar.R.attr#inactiveType}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.


          <p>May be one of the following constant values.</p>
          <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
          <tr><td><code>fill</code></td><td>0</td><td></td></tr>
          <tr><td><code>stroke</code></td><td>1</td><td></td></tr>
          </table>
          
          @attr description
        */
        public static final int CircleFlowIndicator_inactiveType = 5;
        /**
          <p>This symbol is the offset where the {@link com.garbera.acar.R.attr#radius}
          attribute's value can be found in the {@link #CircleFlowIndicator} array.


          <p>May be a floating point value, such as "<code>1.2</code>".
          
          @attr description
        */
        public static final int CircleFlowIndicator_radius = 2;
        /**
           Attributes that can be used with a TitleFlowIndicator.
           <p>Includes the following attributes:</p>
           <table  border="0" width="85%" align="center" cellpadding="5">
            <colgroup align="left" />
            <colgroup align="left" />
    <tr><th>Attribute</th><th>Description</th></tr>
    <tr><td><code>{@link #TitleFlowIndicator_clipPadding com.garbera.acar:clipPadding}</code></td><td></td></tr>
    <tr><td><code>{@link #TitleFlowIndicator_customTypeface com.garbera.acar:customTypeface}</code></td><td></td></tr>
    <tr><td><code>{@link #TitleFlowIndicator_footerColor com.garbera.acar:footerColor}</code></td><td></td></tr>
    <tr><td><code>{@link #TitleFlowIndicator_footerLineHeight com.garbera.acar:footerLineHeight}</code></td><td></td></tr>
    <tr><td><code>{@link #TitleFlowIndicator_footerTriangleHeight com.garbera.acar:footerTriangleHeight}</code></td><td></td></tr>
    <tr><td><code>{@link #TitleFlowIndicator_selectedBold com.garbera.acar:selectedBold}</code></td><td></td></tr>
    <tr><td><code>{@link #TitleFlowIndicator_selectedColor com.garbera.acar:selectedColor}</code></td><td></td></tr>
    <tr><td><code>{@link #TitleFlowIndicator_selectedSize com.garbera.acar:selectedSize}</code></td><td></td></tr>
    <tr><td><code>{@link #TitleFlowIndicator_textColor com.garbera.acar:textColor}</code></td><td></td></tr>
    <tr><td><code>{@link #TitleFlowIndicator_textSize com.garbera.acar:textSize}</code></td><td></td></tr>
    <tr><td><code>{@link #TitleFlowIndicator_titlePadding com.garbera.acar:titlePadding}</code></td><td></td></tr>
           </table>
           @see #TitleFlowIndicator_clipPadding
           @see #TitleFlowIndicator_customTypeface
           @see #TitleFlowIndicator_footerColor
           @see #TitleFlowIndicator_footerLineHeight
           @see #TitleFlowIndicator_footerTriangleHeight
           @see #TitleFlowIndicator_selectedBold
           @see #TitleFlowIndicator_selectedColor
           @see #TitleFlowIndicator_selectedSize
           @see #TitleFlowIndicator_textColor
           @see #TitleFlowIndicator_textSize
           @see #TitleFlowIndicator_titlePadding
         */
        public static final int[] TitleFlowIndicator = {
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011, 0x7f010012
        };
        /**
          <p>This symbol is the offset where the {@link com.garbera.acar.R.attr#clipPadding}
          attribute's value can be found in the {@link #TitleFlowIndicator} array.


          <p>Dimension value, such as "<code>100</code>" or "<code>100px</code>" (pixels), 
        "<code>100dp</code>" (density-independent pixels), 
            	"<code>100sp</code>" (scale-independent pixels), "<code>100pt</code>" (points),
        "<code>100in</code>" (inches), or "<code>100mm</code>" (millimeters).
          
          @attr description
        */
        public static final int TitleFlowIndicator_clipPadding = 1;
        /**
          <p>This symbol is the offset where the {@link com.garbera.acar.R.attr#customTypeface}
          attribute's value can be found in the {@link #TitleFlowIndicator} array.


          <p>May be a string value, such as "<code>monospace</code>".
          
          @attr description
        */
        public static final int TitleFlowIndicator_customTypeface = 10;
        /**
          <p>This symbol is the offset where the {@link com.garbera.acar.R.attr#footerColor}
          attribute's value can be found in the {@link #TitleFlowIndicator} array.
          
          @attr description
        */
        public static final int TitleFlowIndicator_footerColor = 8;
        /**
          <p>This symbol is the offset where the {@link com.garbera.acar.R.attr#footerLineHeight}
          attribute's value can be found in the {@link #TitleFlowIndicator} array.
          
          @attr description
        */
        public static final int TitleFlowIndicator_footerLineHeight = 7;
        /**
          <p>This symbol is the offset where the {@link com.garbera.acar.R.attr#footerTriangleHeight}
          attribute's value can be found in the {@link #TitleFlowIndicator} array.


          <p>Dimension value, such as "<code>100</code>" or "<code>100px</code>" (pixels), 
        "<code>100dp</code>" (density-independent pixels), 
            	"<code>100sp</code>" (scale-independent pixels), "<code>100pt</code>" (points),
        "<code>100in</code>" (inches), or "<code>100mm</code>" (millimeters).
          
          @attr description
        */
        public static final int TitleFlowIndicator_footerTriangleHeight = 9;
        /**
          <p>This symbol is the offset where the {@link com.garbera.acar.R.attr#selectedBold}
          attribute's value can be found in the {@link #TitleFlowIndicator} array.


          <p>May be a boolean value, such as "<code>true</code>" or
          "<code>false</code>".
          
          @attr description
        */
        public static final int TitleFlowIndicator_selectedBold = 3;
        /**
          <p>This symbol is the offset where the {@link com.garbera.acar.R.attr#selectedColor}
          attribute's value can be found in the {@link #TitleFlowIndicator} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
          
          @attr description
        */
        public static final int TitleFlowIndicator_selectedColor = 2;
        /**
          <p>This symbol is the offset where the {@link com.garbera.acar.R.attr#selectedSize}
          attribute's value can be found in the {@link #TitleFlowIndicator} array.


          <p>Dimension value, such as "<code>100</code>" or "<code>100px</code>" (pixels), 
        "<code>100dp</code>" (density-independent pixels), 
            	"<code>100sp</code>" (scale-independent pixels), "<code>100pt</code>" (points),
        "<code>100in</code>" (inches), or "<code>100mm</code>" (millimeters).
          
          @attr description
        */
        public static final int TitleFlowIndicator_selectedSize = 4;
        /**
          <p>This symbol is the offset where the {@link com.garbera.acar.R.attr#textColor}
          attribute's value can be found in the {@link #TitleFlowIndicator} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
          
          @attr description
        */
        public static final int TitleFlowIndicator_textColor = 5;
        /**
          <p>This symbol is the offset where the {@link com.garbera.acar.R.attr#textSize}
          attribute's value can be found in the {@link #TitleFlowIndicator} array.


          <p>Dimension value, such as "<code>100</code>" or "<code>100px</code>" (pixels), 
        "<code>100dp</code>" (density-independent pixels), 
            	"<code>100sp</code>" (scale-independent pixels), "<code>100pt</code>" (points),
        "<code>100in</code>" (inches), or "<code>100mm</code>" (millimeters).
          
          @attr description
        */
        public static final int TitleFlowIndicator_textSize = 6;
        /**
          <p>This symbol is the offset where the {@link com.garbera.acar.R.attr#titlePadding}
          attribute's value can be found in the {@link #TitleFlowIndicator} array.


          <p>Dimension value, such as "<code>100</code>" or "<code>100px</code>" (pixels), 
        "<code>100dp</code>" (density-independent pixels), 
            	"<code>100sp</code>" (scale-independent pixels), "<code>100pt</code>" (points),
        "<code>100in</code>" (inches), or "<code>100mm</code>" (millimeters).
          
          @attr description
        */
        public static final int TitleFlowIndicator_titlePadding = 0;
        /**
        Attributes that can be used with a ViewFlow.
           <p>Includes the following attributes:</p>
           <table  border="0" width="85%" align="center" cellpadding="5">
            <colgroup align="left" />
            <colgroup align="left" />
    <tr><th>Attribute</th><th>Description</th></tr>
    <tr><td><code>{@link #ViewFlow_sidebuffer com.garbera.acar:sidebuffer}</code></td><td></td></tr>
           </table>
           @see #ViewFlow_sidebuffer
         */
        public static final int[] ViewFlow = {
            0x7f010000
        };
        /**
          <p>This symbol is the offset where the {@link com.garbera.acar.R.attr#sidebuffer}
          attribute's value can be found in the {@link #ViewFlow} array.


          <p>May be an integer value, such as "<code>100</code>".
          
          @attr description
        */
        public static final int ViewFlow_sidebuffer = 0;
    }
}
