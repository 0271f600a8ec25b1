/*
 * Gathers fixed values the app's code shares: short element and attribute names, paired success
 * and failure result codes, request codes, server address pieces, storage paths and tab
 * identifiers. Because this is an interface, every field is implicitly public, static and final,
 * and a class can implement it to use the names without qualifying them. The result codes form a
 * chain in which each pair is built from the one before, so their values depend on declaration
 * order. The two storage paths call Android's Environment when the interface is first initialized.
 */
package cn.obtarel.mobile.zht.util;

import android.os.Environment;

public interface Constant {
	public final static String APP_PKG = "obtarel.mobile";
	
	/**
	 * TAG_ values are short, case-sensitive names for element kinds, and no two are equal, so a
	 * string comparison matches exactly one constant; for example, the tag "D" here is not the
	 * same as the attribute name "d" below.
	 */
	public final static String TAG_FORM = "F";
	public final static String TAG_HOMEPAGE = "HM";
	public final static String TAG_MENU = "M";
	public final static String TAG_VIEW = "V";
	public final static String TAG_APPLICATION = "AP";
	public final static String TAG_ACTION = "A";
	public final static String TAG_ICO = "I";
	public final static String TAG_TEXT = "TX";

	public final static String TAG_DIALOGVIEW = "DV";

	public final static String TAG_TAB = "TB";

	public final static String TAG_TABLI = "LI";

	public final static String TAG_CALCTEXTFIELD = "MSG";

	public final static String TAG_TEXTFIELD = "T";

	public final static String TAG_TEXTAREAFIELD = "TA";

	public final static String TAG_DATEFIELD = "D";

	public final static String TAG_LABELFIELD = "L";

	public final static String TAG_SELECTFIELD = "S";

	public final static String TAG_OPTION = "O";

	public final static String TAG_HIDDENFIELD = "H";

	public final static String TAG_USERFIELD = "U";

	public final static String TAG_TREEDEPARTMENTFIELD = "TDF";

	public final static String TAG_CHECKBOXFIELD = "C";

	public final static String TAG_RADIOFIELD = "R";

	public final static String TAG_BUTTONFIELD = "B";

	public final static String TAG_MAPFIELD = "MAP";

	public final static String TAG_SELECTABOUTFIELD = "SA";

	public final static String TAG_ATTACHMENTUPLOADFIELD = "AU";

	public final static String TAG_ATTACHMENTUPLOADTODATABASEFIELD = "AUTDB";

	public final static String TAG_IMAGEUPLOADTODATABASEFIELD = "IUTDB";

	public final static String TAG_IMAGEFIELD = "IMG";

	public final static String TAG_FILEMANAGERFIELD = "FM";

	public final static String TAG_SUGGESTFIELD = "SF";

	public final static String TAG_LOGINFORM = "LG";

	/**
	 * From here on the tag names are longer words rather than abbreviations, and their case
	 * varies: "version" and "filepath" are lower case while "PENDINGS" is upper case, so a
	 * comparison must match case exactly.
	 */
	public final static String TAG_VER = "version";

	public final static String TAG_PENDINGS = "PENDINGS";

	public final static String TAG_PENDING = "PENDING";

	public final static String TAG_PERSONALMESSAGES = "PERSONALMESSAGES";

	public final static String TAG_PERSONALMESSAGE = "PERSONALMESSAGE";

	public final static String TAG_FILES = "FILES";

	public final static String TAG_FOLDER = "FOLDER";

	public final static String TAG_FILE = "FILE";

	public final static String TAG_FILEPATH = "filepath";

	public final static String TAG_APP = "app";

	public final static String TAG_WORKFLOW = "W";
	
	public final static String TAG_PARAMETER = "P";
	public final static String TAG_ONLINETAKEPHOTEFIELD = "OLTP";
	public final static String TAG_HF = "HF";
	
	public final static String TAG_FSUS = "FSUS";
	public final static String TAG_FSU = "FSU";
	
	/**
	 * ATT_ values name attributes and are unique among themselves. ATT_NAME is "n" while ATT_NAMES
	 * is "name", so swapping the two reads a different attribute.
	 */
	public final static String ATT_ID = "id";
	public final static String ATT_TITLE = "t";
	public final static String ATT_LABEL = "l";
	public final static String ATT_HIDDEN = "h";
	public final static String ATT_VALUE = "v";
	public final static String ATT_READONLY = "r";
	public final static String ATT_WIDTH = "w";
	public final static String ATT_FORMID = "formid";
	public final static String ATT_FIELDID = "fieldid";
	public final static String ATT_SESSIONID = "sessionid";
	public final static String ATT_TOTAL = "total";
	public final static String ATT_SIZE = "size";
	public final static String ATT_SRC = "src";
	public final static String ATT_PATTEN = "p";
	public final static String ATT_TYPE = "tp";
	public final static String ATT_LIMIT = "limit";
	public final static String ATT_NAME = "n";
	public final static String ATT_READONLY_T = "textType";
	public final static String ATT_DISABLED = "dd";
	public final static String ATT_DIV = "di";
	public final static String ATT_CREATE = "create";
	public final static String ATT_DELETE = "delete";
	public final static String ATT_REFRESH = "rh";
	public final static String ATT_TIME = "time";
	
	public final static String ATT_DEEP = "d";
	public final static String ATT_SELECTED = "s";
	public final static String ATT_NAMES = "name";
	public final static String ATT_HIDDENVALUE = "hv";
	public final static String ATT_DISCRIPT = "dis";
	public final static String ATT_MUTILSELECT = "mutilSelect";
	public final static String ATT_SELECTONE = "selectOne";
	public final static String ATT_CONTENT = "content";
	public final static String ATT_ADDSELECTFILE = "asf";
	public final static String ATT_LIMITTYPE = "limitType";
	public final static String ATT_FC = "fileCatalog";
	public final static String ATT_FP = "filePattern";
	public final static String ATT_COPY = "copy";
	public final static String ATT_REMOVE = "remove";
	public final static String ATT_RENAME = "rename";
	public final static String ATT_DOWN = "down";
	public final static String ATT_UPLOAD = "upload";
	public final static String ATT_STYLE = "style";
	
	public final static String ATT_PATH = "path";

	public final static String NAMESPACE = "";
	
	public final static String ATT_ALLOWVIEWDOC = "allowViewDoc";
	
	public final static String ATT_SUMMARYCFGID = "summaryCfgId";

	public final static String ATT_RECEIVER = "receiver";
	
	public final static String ATT_SENDER = "sender";

	public final static String ATT_READ = "read";
	public final static String ATT_REVIEW = "review";
	
	public final static String ATT_OPENTYPE = "openType";
	public final static String ATT_ORDER = "o";
	
	public final static String PUSH_ID = "PushId";
	
	/**
	 * Each success code is the previous success code plus a step, and each failure code is its
	 * negation, so the sign alone separates success from failure and no code is zero; starting
	 * from 1 here, GET_MENU is 2/-2, GET_FORM is 3/-3 and so on up to CREATE_DOCUMENT at 9/-9.
	 */
	public final static int LOGIN_RESULT_SUCCESS = 1;
	public final static int LOGIN_RESULT_FAILURE = -1;
	public final static int GET_MENU_RESULT_SUCCESS = LOGIN_RESULT_SUCCESS + 1;
	public final static int GET_MENU_RESULT_FAILURE = -GET_MENU_RESULT_SUCCESS;
	public final static int GET_FORM_RESULT_SUCCESS = GET_MENU_RESULT_SUCCESS + 1;
	public final static int GET_FORM_RESULT_FAILURE = -GET_FORM_RESULT_SUCCESS;
	public final static int GET_VIEW_RESULT_SUCCESS = GET_FORM_RESULT_SUCCESS + 1;
	public final static int GET_VIEW_RESULT_FAILURE = -GET_VIEW_RESULT_SUCCESS;
	public final static int GET_FLOW_HIS_VIEW_RESULT_SUCCESS = GET_VIEW_RESULT_SUCCESS + 1;
	public final static int GET_FLOW_HIS_VIEW_RESULT_FAILURE = -GET_FLOW_HIS_VIEW_RESULT_SUCCESS;
	public final static int SAVE_START_FLOW_RESULT_SUCCESS = GET_FLOW_HIS_VIEW_RESULT_SUCCESS + 1;
	public final static int SAVE_START_FLOW_RESULT_FAILURE = -SAVE_START_FLOW_RESULT_SUCCESS;
	public final static int SAVE_WITHOUT_VALIDATE_RESULT_SUCCESS = SAVE_START_FLOW_RESULT_SUCCESS + 1;
	public final static int SAVE_WITHOUT_VALIDATE_RESULT_FAILURE = -SAVE_WITHOUT_VALIDATE_RESULT_SUCCESS;
	public final static int SAVE_BACK_RESULT_SUCCESS = SAVE_WITHOUT_VALIDATE_RESULT_SUCCESS + 1;
	public final static int SAVE_BACK_RESULT_FAILURE = -SAVE_BACK_RESULT_SUCCESS;
	public final static int CREATE_DOCUMENT_RESULT_SUCCESS = SAVE_BACK_RESULT_SUCCESS + 1;
	public final static int CREATE_DOCUMENT_RESULT_FAILURE = -CREATE_DOCUMENT_RESULT_SUCCESS;
	/**
	 * This pair steps by 7 instead of 1, so 9 + 7 gives 16/-16 and leaves 10 through 15 unused in
	 * this chain. Every later code shifts with it: GET_USERINFO is 17, CHECK_VERSION is 23 and
	 * DELETE_SCHEDULE is 25.
	 */
	public final static int CREATE_EXPENSE_APPLICATION_DOCUMENT_RESULT_SUCCESS = CREATE_DOCUMENT_RESULT_SUCCESS + 7;
	public final static int CREATE_EXPENSE_APPLICATION_DOCUMENT_RESULT_FAILURE = -CREATE_EXPENSE_APPLICATION_DOCUMENT_RESULT_SUCCESS;
	public final static int GET_USERINFO_RESULT_SUCCESS = CREATE_EXPENSE_APPLICATION_DOCUMENT_RESULT_SUCCESS + 1;
	public final static int GET_USERINFO_RESULT_FAILURE = -GET_USERINFO_RESULT_SUCCESS;
	public final static int SAVE_EVENT_RESULT_SUCCESS = GET_USERINFO_RESULT_SUCCESS + 1;
	public final static int SAVE_EVENT_RESULT_FAILURE = -SAVE_EVENT_RESULT_SUCCESS;
	public final static int GET_SELECTUSER_RESULT_SUCCESS = SAVE_EVENT_RESULT_SUCCESS + 1;
	public final static int GET_SELECTUSER_RESULT_FAILURE = -GET_SELECTUSER_RESULT_SUCCESS;
	public final static int UPDATE_DOCUMENT_RESULT_SUCCESS = GET_SELECTUSER_RESULT_SUCCESS + 1;
	public final static int UPDATE_DOCUMENT_RESULT_FAILURE = -UPDATE_DOCUMENT_RESULT_SUCCESS;
	public final static int LOGIN_UC_RESULT_SUCCESS = UPDATE_DOCUMENT_RESULT_SUCCESS + 1;
	public final static int LOGIN_UC_RESULT_FAILURE = -LOGIN_UC_RESULT_SUCCESS;
	public final static int CHANGE_PWD_RESULT_SUCCESS = LOGIN_UC_RESULT_SUCCESS + 1;
	public final static int CHANGE_PWD_RESULT_FAILURE = -CHANGE_PWD_RESULT_SUCCESS;
	public final static int CHECK_VERSION_RESULT_SUCCESS = CHANGE_PWD_RESULT_SUCCESS + 1;
	public final static int CHECK_VERSION_RESULT_FAILURE = -CHECK_VERSION_RESULT_SUCCESS;
	public final static int GET_SCHEDULE_VIEW_RESULT_SUCCESS = CHECK_VERSION_RESULT_SUCCESS + 1;
	public final static int GET_SCHEDULE_VIEW_RESULT_FAILURE = -GET_SCHEDULE_VIEW_RESULT_SUCCESS;
	public final static int DELETE_SCHEDULE_RESULT_SUCCESS = GET_SCHEDULE_VIEW_RESULT_SUCCESS + 1;
	public final static int DELETE_SCHEDULE_RESULT_FAILURE = -DELETE_SCHEDULE_RESULT_SUCCESS;
	/**
	 * Another jump of 7 from DELETE_SCHEDULE's 25 gives 32/-32; the next pair adds 2 for 34/-34,
	 * and GET_MYTODO follows at 35/-35.
	 */
	public final static int DELETE_START_FLOW_RESULT_SUCCESS = DELETE_SCHEDULE_RESULT_SUCCESS + 7;
	public final static int DELETE_START_FLOW_RESULT_FAILURE = -DELETE_START_FLOW_RESULT_SUCCESS;
	public final static int DELETE_VIEW_ITEM_RESULT_SUCCESS = DELETE_START_FLOW_RESULT_SUCCESS + 2;
	public final static int DELETE_VIEW_ITEM_RESULT_FAILURE = 0 - DELETE_VIEW_ITEM_RESULT_SUCCESS;
	
	public final static int GET_MYTODO_SUCCESS = DELETE_VIEW_ITEM_RESULT_SUCCESS + 1;
	public final static int GET_MYTODO_FAILURE = 0 - GET_MYTODO_SUCCESS;
	
	/**
	 * These are plain counts, not result codes. REQUEST_FIRST_NUM is 1, the same value as
	 * LOGIN_RESULT_SUCCESS, so which meaning a value has depends on where it is read.
	 */
	public final static int REQUEST_FIRST_NUM = 1;
	public final static int REQUEST_NUM = 10;
	/**
	 * The request codes sit at 11002 to 11004, well clear of the result codes above (at most 35 in
	 * magnitude). Because the three differ, a callback comparing against them can tell camera
	 * permission, QR scan and storage permission apart.
	 */
	public final static int REQ_PERM_CAMERA = 11003;
	public final static int REQ_QR_CODE = 11002;
	public final static int REQ_PERM_EXTERNAL_STORAGE = 11004;

	/**
	 * Key under which a scan result is placed in or read from an Intent's extras; the writer and
	 * the reader must use this exact string.
	 */
	public final static String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";

	/**
	 * The server location is held as separate strings, and PORT is text rather than a number. NAME
	 * begins and ends with "/" while DOWNLOAD has only a leading slash, which matters when either
	 * is joined to a following path.
	 */
	public final static String DOMAIN = "示例公司";
	public final static String IP = "203.0.113.10";
	public final static String PORT = "18080";
	public final static String NAME = "/zht/mobile/";
	public final static String DOWNLOAD = "/zht";
	
	/**
	 * Declared double although its value is the whole number 10, so arithmetic with it gives
	 * double results.
	 */
	public final static double HT_FOID_SIZE = 10;
	
	/**
	 * Evaluated once, when the interface is initialized, by asking Environment for external
	 * storage, so a later change in storage location is not reflected. Both paths end in "/", so a
	 * file name can be appended directly.
	 */
	public final static String CHAT_IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/obtarel/android/form/image/";
	public final static String UPDATE_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/obtarel/android/form/file/";

	/**
	 * Name under which shared data is stored; any code reading that data back must use the same
	 * string.
	 */
	public final static String SHARED_DATA_NAME = "obtarel_share_xml";

	/**
	 * Identifiers for five tabs, which differ only in their letter and are all distinct.
	 */
	public final static String TAB_A = "tab_a_identifier";
	public final static String TAB_B = "tab_b_identifier";
	public final static String TAB_C = "tab_c_identifier";
	public final static String TAB_D = "tab_d_identifier";
	public final static String TAB_E = "tab_e_identifier";

	/**
	 * Element names for a table row, header cell and data cell, in upper case like most tags
	 * above.
	 */
	public final static String TAG_TR = "TR";
	public final static String TAG_TH = "TH";
	public final static String TAG_TD = "TD";
	
	/**
	 * Lower-case "div", unlike TAG_TR, TAG_TH and TAG_TD, so a case-sensitive match against "DIV"
	 * fails.
	 */
	public final static String TAG_DIV = "div";
	public final static String TAG_HTMLEF = "HTMLEF";
	
}
