package com.qualevik.sdk.authenticator.common;

import loader.StringDecoder;

public final class R {

    public static final class styleable {
        public static int TextInputLayout_errorEnabled;
        public static int TextInputLayout_errorIconDrawable;
        public static int TextInputLayout_errorIconTint;
        public static int TextInputLayout_errorIconTintMode;
        public static int TextInputLayout_errorTextAppearance;
        public static int TextInputLayout_errorTextColor;
        public static int TextInputLayout_expandedHintEnabled;
        public static int TextInputLayout_helperText;
        public static int TextInputLayout_helperTextEnabled;
        public static int TextInputLayout_helperTextTextAppearance;
        public static int TextInputLayout_helperTextTextColor;
        public static int TextInputLayout_hintAnimationEnabled;
        public static int TextInputLayout_hintEnabled;
        public static int TextInputLayout_hintTextAppearance;
        public static int TextInputLayout_hintTextColor;
        public static int TextInputLayout_passwordToggleContentDescription;
        public static int TextInputLayout_passwordToggleDrawable;
        public static int TextInputLayout_passwordToggleEnabled;
        public static int TextInputLayout_passwordToggleTint;
        public static int TextInputLayout_passwordToggleTintMode;
        public static int TextInputLayout_placeholderText;
        public static int TextInputLayout_placeholderTextAppearance;
        public static int TextInputLayout_placeholderTextColor;
        public static int TextInputLayout_prefixText;
        public static int TextInputLayout_prefixTextAppearance;
        public static int TextInputLayout_prefixTextColor;
        public static int TextInputLayout_shapeAppearance;
        public static int TextInputLayout_shapeAppearanceOverlay;
        public static int TextInputLayout_startIconCheckable;
        public static int TextInputLayout_startIconContentDescription;
        public static int TextInputLayout_startIconDrawable;
        public static int TextInputLayout_startIconMinSize;
        public static int TextInputLayout_startIconScaleType;
        public static int TextInputLayout_startIconTint;
        public static int TextInputLayout_startIconTintMode;
        public static int TextInputLayout_suffixText;
        public static int TextInputLayout_suffixTextAppearance;
        public static int TextInputLayout_suffixTextColor;
        public static int ThemeEnforcement_android_textAppearance;
        public static int ThemeEnforcement_enforceMaterialTheme;
        public static int ThemeEnforcement_enforceTextAppearance;
        public static int Toolbar_android_gravity;
        public static int Toolbar_android_minHeight;
        public static int Toolbar_buttonGravity;
        public static int Toolbar_collapseContentDescription;
        public static int Toolbar_collapseIcon;
        public static int Toolbar_contentInsetEnd;
        public static int Toolbar_contentInsetEndWithActions;
        public static int Toolbar_contentInsetLeft;
        public static int Toolbar_contentInsetRight;
        public static int Toolbar_contentInsetStart;
        public static int Toolbar_contentInsetStartWithNavigation;
        public static int Toolbar_logo;
        public static int Toolbar_logoDescription;
        public static int Toolbar_maxButtonHeight;
        public static int Toolbar_menu;
        public static int Toolbar_navigationContentDescription;
        public static int Toolbar_navigationIcon;
        public static int Toolbar_popupTheme;
        public static int Toolbar_subtitle;
        public static int Toolbar_subtitleTextAppearance;
        public static int Toolbar_subtitleTextColor;
        public static int Toolbar_title;
        public static int Toolbar_titleMargin;
        public static int Toolbar_titleMarginBottom;
        public static int Toolbar_titleMarginEnd;
        public static int Toolbar_titleMarginStart;
        public static int Toolbar_titleMarginTop;
        public static int Toolbar_titleMargins;
        public static int Toolbar_titleTextAppearance;
        public static int Toolbar_titleTextColor;
        public static int ViewBackgroundHelper_android_background;
        public static int ViewBackgroundHelper_backgroundTint;
        public static int ViewBackgroundHelper_backgroundTintMode;
        public static int ViewStubCompat_android_id;
        public static int ViewStubCompat_android_inflatedId;
        public static int ViewStubCompat_android_layout;
        public static int View_android_focusable;
        public static int View_android_theme;
        public static int View_paddingEnd;
        public static int View_paddingStart;
        public static int View_theme;
        public static int[] ActionBar;
        public static int[] ActionBarLayout;
        public static int[] ActionMenuItemView;
        public static int[] ActionMenuView;
        public static int[] ActionMode;
        public static int[] ActivityChooserView;
        public static int[] AlertDialog;
        public static int[] AnimatedStateListDrawableCompat;
        public static int[] AnimatedStateListDrawableItem;
        public static int[] AnimatedStateListDrawableTransition;
        public static int[] AppBarLayout;
        public static int[] AppBarLayoutStates;
        public static int[] AppBarLayout_Layout;
        public static int[] AppCompatImageView;
        public static int[] AppCompatSeekBar;
        public static int[] AppCompatTextHelper;
        public static int[] AppCompatTextView;
        public static int[] AppCompatTheme;
        public static int[] BottomAppBar;
        public static int[] BottomNavigationView;
        public static int[] BottomSheetBehavior_Layout;
        public static int[] ButtonBarLayout;
        public static int[] CardView;
        public static int[] Chip;
        public static int[] ChipGroup;
        public static int[] CollapsingToolbarLayout;
        public static int[] CollapsingToolbarLayout_Layout;
        public static int[] ColorStateListItem;
        public static int[] CompoundButton;
        public static int[] CoordinatorLayout;
        public static int[] CoordinatorLayout_Layout;
        public static int[] DrawerArrowToggle;
        public static int[] FloatingActionButton;
        public static int[] FloatingActionButton_Behavior_Layout;
        public static int[] FlowLayout;
        public static int[] FontFamily;
        public static int[] FontFamilyFont;
        public static int[] ForegroundLinearLayout;
        public static int[] GradientColor;
        public static int[] GradientColorItem;
        public static int[] LinearLayoutCompat;
        public static int[] LinearLayoutCompat_Layout;
        public static int[] ListPopupWindow;
        public static int[] MaterialButton;
        public static int[] MaterialCardView;
        public static int[] MenuGroup;
        public static int[] MenuItem;
        public static int[] MenuView;
        public static int[] NavigationView;
        public static int[] PopupWindow;
        public static int[] PopupWindowBackgroundState;
        public static int[] RecycleListView;
        public static int[] RecyclerView;
        public static int[] ScrimInsetsFrameLayout;
        public static int[] ScrollingViewBehavior_Layout;
        public static int[] SearchView;
        public static int[] Snackbar;
        public static int[] SnackbarLayout;
        public static int[] Spinner;
        public static int[] StateListDrawable;
        public static int[] StateListDrawableItem;
        public static int[] SwitchCompat;
        public static int[] TabItem;
        public static int[] TabLayout;
        public static int[] TextAppearance;
        public static int[] TextInputLayout;
        public static int[] ThemeEnforcement;
        public static int[] Toolbar;
        public static int[] View;
        public static int[] ViewBackgroundHelper;
        public static int[] ViewStubCompat;

        static {
            // Hands this class to the runtime loader before the arrays below are set.
            StringDecoder.register(styleable.class, 2);
            ActionBar = new int[]{2130903111, 2130903118, 2130903119, 2130903361, 2130903362, 2130903363, 2130903364,
                    2130903365, 2130903366, 2130903407, 2130903432, 2130903433, 2130903465, 2130903583, 2130903591,
                    2130903631, 2130903632, 2130903636, 2130903650, 2130903672, 2130903790, 2130903917, 2130903971,
                    2130903982, 2130903983, 2130904337, 2130904341, 2130904463, 2130904477};
            ActionBarLayout = new int[]{16842931};
            ActionMenuItemView = new int[]{16843071};
            ActionMenuView = new int[0];
            ActionMode = new int[]{2130903111, 2130903118, 2130903277, 2130903583, 2130904341, 2130904477};
            ActivityChooserView = new int[]{2130903493, 2130903656};
            AlertDialog = new int[]{16842994, 2130903206, 2130903209, 2130903779, 2130903780, 2130903913, 2130904284,
                    2130904292};
            AnimatedStateListDrawableCompat = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
            AnimatedStateListDrawableItem = new int[]{16842960, 16843161};
            AnimatedStateListDrawableTransition = new int[]{16843161, 16843849, 16843850, 16843851};
            AppBarLayout = new int[]{16842964, 16843919, 16844096, 2130903465, 2130903494, 2130903768, 2130903769,
                    2130903770, 2130904327};
            AppBarLayoutStates = new int[]{2130904318, 2130904319, 2130904323, 2130904324};
            AppBarLayout_Layout = new int[]{2130903765, 2130903766, 2130903767};
            AppCompatImageView = new int[]{16843033, 2130904307, 2130904458, 2130904461};
            AppCompatSeekBar = new int[]{16843074, 2130904452, 2130904453, 2130904454};
            AppCompatTextHelper = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
            AppCompatTextView = new int[]{16842804, 2130903104, 2130903105, 2130903106, 2130903107, 2130903108,
                    2130903445, 2130903446, 2130903447, 2130903448, 2130903450, 2130903451, 2130903452, 2130903453,
                    2130903469, 2130903526, 2130903562, 2130903571, 2130903700, 2130903772, 2130904383, 2130904432};
            AppCompatTheme = new int[]{16842839, 16842926, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048,
                    2130903049, 2130903050, 2130903051, 2130903052, 2130903053, 2130903054, 2130903055, 2130903056,
                    2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065,
                    2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903073,
                    2130903074, 2130903075, 2130903076, 2130903081, 2130903083, 2130903084, 2130903085, 2130903086,
                    2130903102, 2130903159, 2130903198, 2130903199, 2130903200, 2130903201, 2130903202, 2130903211,
                    2130903212, 2130903228, 2130903240, 2130903290, 2130903291, 2130903292, 2130903294, 2130903295,
                    2130903296, 2130903297, 2130903322, 2130903324, 2130903346, 2130903376, 2130903422, 2130903423,
                    2130903424, 2130903435, 2130903440, 2130903458, 2130903459, 2130903462, 2130903463, 2130903464,
                    2130903631, 2130903648, 2130903775, 2130903776, 2130903777, 2130903778, 2130903781, 2130903782,
                    2130903783, 2130903784, 2130903785, 2130903786, 2130903787, 2130903788, 2130903789, 2130903947,
                    2130903948, 2130903949, 2130903970, 2130903972, 2130903990, 2130903992, 2130903993, 2130903994,
                    2130904240, 2130904242, 2130904243, 2130904244, 2130904303, 2130904304, 2130904348, 2130904406,
                    2130904408, 2130904409, 2130904410, 2130904412, 2130904413, 2130904414, 2130904415, 2130904421,
                    2130904422, 2130904480, 2130904481, 2130904483, 2130904484, 2130904519, 2130904567, 2130904568,
                    2130904569, 2130904570, 2130904571, 2130904572, 2130904573, 2130904574, 2130904575, 2130904576};
            BottomAppBar = new int[]{2130903082, 2130903120, 2130903465, 2130903512, 2130903513, 2130903514, 2130903515,
                    2130903516, 2130903517, 2130903518, 2130903592, 2130903859, 2130903916, 2130903937, 2130903939,
                    2130903940, 2130904000};
            BottomNavigationView = new int[]{16843072, 2130903352, 2130903666, 2130904248, 2130904256};
            BottomSheetBehavior_Layout = new int[]{16843039, 16843040, 16843840, 2130903120, 2130903145, 2130903146,
                    2130903147, 2130903148, 2130903149, 2130903151, 2130903152, 2130903153, 2130903154, 2130903578,
                    2130903795, 2130903796, 2130903797, 2130903937, 2130903939, 2130903940, 2130903944, 2130904248,
                    2130904256, 2130904276};
            ButtonBarLayout = new int[]{2130903087};
            CardView = new int[]{16843071, 16843072, 2130903215, 2130903216, 2130903217, 2130903219, 2130903220,
                    2130903221, 2130903367, 2130903368, 2130903370, 2130903371, 2130903373};
            Chip = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903232,
                    2130903233, 2130903237, 2130903238, 2130903241, 2130903242, 2130903243, 2130903245, 2130903246,
                    2130903247, 2130903248, 2130903249, 2130903250, 2130903251, 2130903256, 2130903257, 2130903258,
                    2130903260, 2130903270, 2130903271, 2130903272, 2130903273, 2130903274, 2130903275, 2130903276,
                    2130903482, 2130903589, 2130903637, 2130903641, 2130904003, 2130904248, 2130904256, 2130904281,
                    2130904423, 2130904433};
            ChipGroup = new int[]{2130903231, 2130903252, 2130903253, 2130903254, 2130904246, 2130904294, 2130904295};
            CollapsingToolbarLayout = new int[]{2130903281, 2130903282, 2130903283, 2130903374, 2130903496, 2130903497,
                    2130903498, 2130903499, 2130903500, 2130903501, 2130903502, 2130903503, 2130903511, 2130903573,
                    2130903852, 2130904008, 2130904010, 2130904328, 2130904463, 2130904465, 2130904466, 2130904473,
                    2130904476, 2130904479};
            CollapsingToolbarLayout_Layout = new int[]{2130903709, 2130903710};
            ColorStateListItem = new int[]{16843173, 16843551, 16844359, 2130903088, 2130903695};
            CompoundButton = new int[]{16843015, 2130903203, 2130903213, 2130903214};
            CoordinatorLayout = new int[]{2130903694, 2130904326};
            CoordinatorLayout_Layout = new int[]{16842931, 2130903706, 2130903707, 2130903708, 2130903753, 2130903762,
                    2130903763};
            DrawerArrowToggle = new int[]{2130903098, 2130903099, 2130903139, 2130903289, 2130903449, 2130903577,
                    2130904302, 2130904436};
            FloatingActionButton = new int[]{16842766, 2130903120, 2130903121, 2130903156, 2130903465, 2130903482,
                    2130903519, 2130903520, 2130903589, 2130903635, 2130903851, 2130903978, 2130904003, 2130904248,
                    2130904256, 2130904281, 2130904513};
            FloatingActionButton_Behavior_Layout = new int[]{2130903143};
            FlowLayout = new int[]{2130903683, 2130903773};
            FontFamily = new int[]{2130903563, 2130903564, 2130903565, 2130903566, 2130903567, 2130903568, 2130903569};
            FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903561, 2130903570,
                    2130903571, 2130903572, 2130904511};
            ForegroundLinearLayout = new int[]{16843017, 16843264, 2130903575};
            GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
                    16844048, 16844049, 16844050, 16844051};
            GradientColorItem = new int[]{16843173, 16844052};
            LinearLayoutCompat = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130903433, 2130903438,
                    2130903857, 2130904280};
            LinearLayoutCompat_Layout = new int[]{16842931, 16842996, 16842997, 16843137};
            ListPopupWindow = new int[]{16843436, 16843437};
            MaterialButton = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903120,
                    2130903121, 2130903384, 2130903465, 2130903636, 2130903638, 2130903639, 2130903640, 2130903643,
                    2130903644, 2130904003, 2130904248, 2130904256, 2130904329, 2130904330, 2130904478};
            MaterialCardView = new int[]{16843237, 2130903218, 2130903232, 2130903234, 2130903235, 2130903236,
                    2130903237, 2130904003, 2130904248, 2130904256, 2130904320, 2130904329, 2130904330};
            MenuGroup = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
            MenuItem = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
                    16843234, 16843235, 16843236, 16843237, 16843375, 2130903057, 2130903077, 2130903079, 2130903089,
                    2130903360, 2130903643, 2130903644, 2130903926, 2130904278, 2130904486};
            MenuView = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903977,
                    2130904331};
            NavigationView = new int[]{16842931, 16842964, 16842973, 16843039, 2130903161, 2130903436, 2130903437,
                    2130903455, 2130903465, 2130903582, 2130903663, 2130903665, 2130903667, 2130903668, 2130903669,
                    2130903670, 2130903675, 2130903676, 2130903677, 2130903678, 2130903679, 2130903680, 2130903681,
                    2130903682, 2130903686, 2130903688, 2130903690, 2130903691, 2130903858, 2130904248, 2130904256,
                    2130904332, 2130904333, 2130904334, 2130904335, 2130904487};
            PopupWindow = new int[]{16843126, 16843465, 2130903934};
            PopupWindowBackgroundState = new int[]{2130904317};
            RecycleListView = new int[]{2130903936, 2130903943};
            RecyclerView = new int[]{16842948, 16842987, 16842993, 2130903521, 2130903522, 2130903523, 2130903524,
                    2130903525, 2130903705, 2130904001, 2130904301, 2130904308};
            ScrimInsetsFrameLayout = new int[]{2130903657};
            ScrollingViewBehavior_Layout = new int[]{2130903150};
            SearchView = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130903091,
                    2130903092, 2130903103, 2130903110, 2130903120, 2130903270, 2130903351, 2130903416, 2130903579,
                    2130903582, 2130903590, 2130903645, 2130903702, 2130903987, 2130903988, 2130904237, 2130904238,
                    2130904239, 2130904336, 2130904345, 2130904514, 2130904521};
            Snackbar = new int[]{2130904298, 2130904299, 2130904300};
            SnackbarLayout = new int[]{16843039, 2130903078, 2130903094, 2130903117, 2130903120, 2130903121, 2130903465,
                    2130903847, 2130904248, 2130904256};
            Spinner = new int[]{16842930, 16843126, 16843131, 16843362, 2130903971};
            StateListDrawable = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
            StateListDrawableItem = new int[]{16843161};
            SwitchCompat = new int[]{16843044, 16843045, 16843074, 2130904283, 2130904306, 2130904346, 2130904347,
                    2130904349, 2130904446, 2130904447, 2130904448, 2130904491, 2130904501, 2130904502};
            TabItem = new int[]{16842754, 16842994, 16843087};
            TabLayout = new int[]{2130904350, 2130904351, 2130904352, 2130904353, 2130904354, 2130904355, 2130904356,
                    2130904357, 2130904358, 2130904359, 2130904360, 2130904361, 2130904362, 2130904363, 2130904364,
                    2130904365, 2130904366, 2130904367, 2130904368, 2130904369, 2130904370, 2130904371, 2130904373,
                    2130904374, 2130904376, 2130904377, 2130904378};
            TextAppearance = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
                    16843107, 16843108, 16843692, 16844165, 2130903562, 2130903571, 2130904383, 2130904432};
            TextInputLayout = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098,
                    2130903166, 2130903167, 2130903168, 2130903169, 2130903170, 2130903171, 2130903172, 2130903173,
                    2130903174, 2130903175, 2130903176, 2130903390, 2130903391, 2130903392, 2130903393, 2130903394,
                    2130903395, 2130903398, 2130903399, 2130903472, 2130903473, 2130903474, 2130903475, 2130903476,
                    2130903477, 2130903478, 2130903479, 2130903484, 2130903485, 2130903486, 2130903487, 2130903488,
                    2130903489, 2130903491, 2130903492, 2130903495, 2130903584, 2130903585, 2130903586, 2130903587,
                    2130903594, 2130903595, 2130903596, 2130903597, 2130903950, 2130903951, 2130903952, 2130903953,
                    2130903954, 2130903965, 2130903966, 2130903967, 2130903974, 2130903975, 2130903976, 2130904248,
                    2130904256, 2130904310, 2130904311, 2130904312, 2130904313, 2130904314, 2130904315, 2130904316,
                    2130904342, 2130904343, 2130904344};
            ThemeEnforcement = new int[]{16842804, 2130903480, 2130903481};
            Toolbar = new int[]{16842927, 16843072, 2130903204, 2130903278, 2130903279, 2130903361, 2130903362,
                    2130903363, 2130903364, 2130903365, 2130903366, 2130903790, 2130903792, 2130903848, 2130903858,
                    2130903914, 2130903915, 2130903971, 2130904337, 2130904339, 2130904340, 2130904463, 2130904467,
                    2130904468, 2130904469, 2130904470, 2130904471, 2130904472, 2130904474, 2130904475};
            View = new int[]{16842752, 16842970, 2130903938, 2130903941, 2130904434};
            ViewBackgroundHelper = new int[]{16842964, 2130903120, 2130903121};
            ViewStubCompat = new int[]{16842960, 16842994, 16842995};
        }

        private styleable() {
        }
    }
}
