/*
 * Collects the framework's shared constants as nested classes: integer codes for object types,
 * properties, layouts, actions, events and styles, string keys for composite data and layout
 * nodes, colors, sizes and UI text. Most fields are compile-time constants. GlobalConfig is the
 * exception. It starts from built-in defaults, and its Init reads the local globalconfig table
 * through StoreMgr.FilterResultStore and overwrites known settings by numeric id. Init also copies
 * every row into a Hashtable for GetValue, and may call Application to toggle auto sync or reset
 * schedulers. A few classes (Image, Alignment, AdDimension, Screens) hold static fields that are
 * not final.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Hashtable;

/**
 * Never instantiated for state. Its non-static nested classes such as COLOR may still declare
 * static final fields because these are compile-time constants, so callers read them as
 * Constants.COLOR.BORDERCOLOR with no instance.
 */
public class Constants
{
    /**
     * Hex values in the 0xRRGGBB form; for example 0x4682b4 splits into red 0x46, green 0x82 and
     * blue 0xb4. BORDERCOLOR and COMPOSITETITLEBGCOLOR share that value, and ACTIONBODYCOLOR
     * equals BODYCOLOR.
     */
    public class COLOR
    {
        public static final int APPTITLECOLOR = 0x000000;
        public static final int APPTITLEBGCOLOR =  0xFFFFFF;
        public static final int APPFOOTERCOLOR = 0xffffff;
        public static final int APPFOOTERBGCOLOR = 0xa9a9a9;
        public static final int ACTIONBODYCOLOR = 0xf8f8ff;
        public static final int BORDERCOLOR = 0x4682b4;
        public static final int BODYCOLOR = 0xf8f8ff;
        public static final int ADS_BGCOLOR = 0x3701F72;
        public static final int COMPOSITETITLEBGCOLOR = 0x4682b4;
        public static final int COMPTITLECOLOR = 0xFFFFFF;
        public static final int TEXTCOLOR = 0x336699;
        public static final int QUICKSEARCHLABEL = 0xFFFFFF;
        public static final int QUICKSEARCHLABELALT = 0xd3d3d3;
    }

    /**
     * Object-type ids that share one int space. LAYOUT and OBJID_GLOBAL_CONFIG are small numbers,
     * while most others fall in the 12000xxx or 2300x ranges. All the values listed here differ
     * from one another.
     */
    public class ObjectIds
    {
        public static final int LAYOUT = 17;
        public static final int OBJID_COMPANY = 12000052;
        public static final int OBJID_TEAM = 12000087;
        public static final int OBJID_CALENDAREVENT = 12000043;
        public static final int OBJID_GENERALINFORMATION = 12000091;
        public static final int OBJID_ATTENDEETOODO = 12000099;
        public static final int OBJID_ABSTRACT = 12000107;
        public static final int OBJID_CONFEX_ABSTRACT = 12000116;
        public static final int OBJID_AGROJOURNALS = 12000118;
        public static final int OBJID_AGROARTICLES = 12000119;
        public static final int OBJID_ADVANCED_SEARCH = 12000120;
        public static final int OBJID_AGROMYFAV = 12000122;
        public static final int OBJID_AGROPUBS = 12000123;
        public static final int OBJID_AGRO_ABSTRACTS = 12000124;
        public static final int OBJID_GLOBAL_CONFIG = 30;
        public static final int OBJID_APPOINTMENT = 10058;
        public static final int OBJID_VENDOR = 10062;
        public static final int OBJID_ATTENDEE = 23001;
        public static final int OBJID_CONFERENCE = 23002;
        public static final int OBJID_CONFERENCE_EVENT = 23003;
        public static final int OBJID_CONFERENCE_DATES = 23013;
        public static final int OBJID_CONFERENCE_TRACK = 23012;
        public static final int OBJID_CEALERT = 23016;        
        public static final int OBJID_CONF_MESSAGE = 23006;
        public static final int OBJID_ATTENDEE_MSG = 23007;
        public static final int OBJID_ADVERTISEMENT = 20012;
    }

    /**
     * Filter ids, kept apart from the object ids above although they sit in the same 12000xxx
     * range.
     */
    public class Filter
    {
        public static final int FID_AGRO_MY_FAVS = 12001622;
        public static final int FID_AGRO_PUBS = 12001623;
        public static final int FID_MOBILE_CLIENT_NOTIFICATIONS = 12000886;
    }

    /**
     * Property ids. The largest, PROPID_CONFEX_PAPER_ABSTRACT at 1200011012, still fits below the
     * int maximum of 2147483647, so these must stay int-sized if more are added.
     */
    public class Property
    {
        public static final int PROPID_CONF_REGISTRATION_DEVICE_IMEI = 2300306;
        public static final int PROPID_ATTENDEE_ALIAS = 2300014;
        public static final int PROP_USERID = 3104;
        public static final int PROPID_GROUPID = 501;
        public static final int PROPID_CONDITIONSET_CONDITION = 2106;
        public static final int PROPID_CONDITIONSET_ID = 2101;
        public static final int PROPID_DUMMY_IS_INSTANT_ON = 2001825;
        public static final int PROPID_CONFEX_PAPER_ABSTRACT = 1200011012;

        public static final int PROPID_OBJECTID = 1200007203;
        public static final int PROPID_MODIFIEDAT = 1200007205;
        public static final int PROPID_INSTANCEID = 1200007207;

        /**
         * Appointment property ids lie between 1005705 and 1005713 and are not declared in numeric
         * order. LOCATION, the lowest at 1005705, comes fifth.
         */
        public class Appointment
        {
            public static final int PROPID_APPOINTMENT_SUBJECT = 1005706;//subject
            public static final int PROPID_APPOINTMENT_COMMENTS = 1005707;//comments
            public static final int PROPID_APPOINTMENT_START_DATE_TIME = 1005712;//start date time
            public static final int PROPID_APPOINTMENT_END_DATE_TIME = 1005713;//end date time
            public static final int PROPID_APPOINTMENT_LOCATION = 1005705; // location
            public static final int PROPID_APPOINTMENT_STATUS = 1005709;//status
        }
    }

    public class BBMis
    {
        public class Keypad
        {

            public static final int HW_LAYOUT_TOUCHSCREEN_12 = 0x54533132;
            public static final int HW_LAYOUT_TOUCHSCREEN_24 = 0x54533234;
            public static final int HW_LAYOUT_TOUCHSCREEN_29 = 0x54533239;
        }
    }

    /**
     * Layout ids. The two LAYOUT_MC_* fields use final static, which means the same as static
     * final.
     */
    public class Layout
    {
        public static final int LAYOUT_BB_CLIENT_LOGIN = 12000584;
        public static final int LAYOUT_ID_NO_LOGIN_HOME_LAYOUT = 12001059;
        public static final int LAYOUT_BB_CLIENT_ACTIVATION = 12000592;

        public static final int LAYOUT_SETTINGS = 12000622;
        public static final int LAYOUT_MOBILE_CLIENT_NOTIFICATIONS = 12000610;

        public final static int LAYOUT_MC_RESET_PASSWORD = 12000834;
        public final static int LAYOUT_MC_CHANGE_PASSWORD = 12000835;
    }

    public class COMPONENT
    {
        public static final int CAMERA = 1;
        public static final int SETTINGS = 2;
    }

    /**
     * Display times in milliseconds: 15000 is 15 seconds and MILLISECONDSTODISPLAYMESSAGE2 is 3
     * seconds.
     */
    public class DISPLAYMESSAGE
    {
        public static final int MILLISECONDSTODISPLAYMESSAGE = 15000;
        public static final int MILLISECONDSTODISPLAYMESSAGE2 = 3000;
    }

    public class ConstraintType
    {
        public static final int CT_INTRANGE = 1;
        public static final int CT_ENUM = 3;
        public static final int CT_DIMENSION = 4;
    }

    public class LayoutType
    {
        public static final int Home = 1;
    }

    public class ConfirmationFor
    {
        public static final int ACTION_UNSAVED_CONFIRMATION = 2;
    }

    public class ConfirmationMode
    {
        public static final int SAVE = 1;
        public static final int DELETE = 2;
        public static final int YESNO = 3;
        public static final int ACCEPTCANCEL = 5;
    }

    /**
     * Response codes start at 0, unlike most enumerations here, which start at 1.
     */
    public class ConfirmationResponse
    {
        public static final int OK = 0;
        public static final int CANCEL = 1;
        public static final int CLOSE = 2;
    }

    /**
     * Device-type codes. GlobalConfig.Init compares the configured CONFIG_ID_DEVICETYPE against BB
     * and ADD to decide whether row 2063 or row 2064 sets the online filters.
     */
    public class Device
    {
        public static final int ADD = 1;
        public static final int BB = 2;
    }

    public class Database
    {
        public static final int Sqlite = 1;
        public static final int Ultralite = 2;
    }

    /**
     * Command codes whose names match the labels in Text: RESETCACHE, ENDTASK and SET pair with
     * Text.RESETCACHE, Text.ENDTASK and Text.SET.
     */
    public class IdNumber
    {
        public static final int RESETCACHE = 1;
        public static final int ENDTASK = 2;
        public static final int SET = 3;
    }

    public class ListType
    {
        public static final int SIMPLE = 1;
        public static final int STYLE_LIST = 2;

    }

    /**
     * Positive action-type codes from 1 to 14. Do not confuse them with PredefAction, whose codes
     * are negative.
     */
    public class PredefActionType
    {
        public static final int Load = 1;
        public static final int Delete = 2;
        public static final int Save = 3;
        public static final int New = 4;
        public static final int Cancel = 5;
        public static final int Search = 6;
        public static final int Previous = 7;
        public static final int Next = 8;
        public static final int Set = 9;
        public static final int ModalRet = 10;// Return from Modal dialog
        public static final int ModalClose = 11;// Close Modal dialog
        public static final int CustomAction = 12;// Custom Action
        public static final int Back = 13;// Back button
        public static final int AddRecord = 14;// Add Record
    }

    /**
     * String keys for composite settings. Matching is by exact string, so case matters; CD_USEGFM
     * is "useGfm" with a lowercase first letter, unlike the others.
     */
    public class CompositeData
    {
        public static final String CD_FREESEARCH = "FreeSearch";
        public static final String CD_SEARCHCMD = "SearchCmd";
        public static final String CD_AUTOREFRESH = "AutoRefresh";
        public static final String CD_ALTFILTER = "AltFilter";
        public static final String CD_ALTFILTER2 = "AltFilter2";
        public static final String CD_INSTANT_SEARCHFILTER = "InstantSearchFilter";
        public static final String CD_USECTXINFILTER = "UseCtxInFilter";
        public static final String CD_FORMATSEARCHSTRING = "FormatSearchString";
        public static final String CD_FONTSIZE = "FontSize";
        public static final String CD_BUTTONWIDTH = "ButtonWidth";
        public static final String CD_ACTION_ALIGN = "ActionAlign";
        public static final String CD_NOINSTANCE = "NotTiedToInstance";
        public static final String CD_RESETPASSWORD = "ResetPassword";
        public static final String CD_SHOWHEADER = "ShowHeader";
        public static final String CD_LAYOUT_TITLE = "LayoutTitle";
        public static final String CD_USE_CTX_TZ = "UseCtxTZ";
        public static final String CD_BASESIZE = "BaseSize";
        public static final String CD_LIST_EVENT_DATA = "ListEventData";
        public static final String CD_LIST_FAST_SCROLL = "ListFastScroll";
        public static final String CD_PROP_COLORS = "PropColors";
        public static final String CD_SHOW_CHANGEPWD = "ShowChangePwd";
        public static final String CD_PAGESIZE = "PageSize";
        public static final String CD_MENU_COLORSCHEME = "MenuColorScheme";
        public static final String CD_USEGFM = "useGfm";
        public static final String CD_COMPOSITE_TITLE = "CompositeTitle";
    }

    /**
     * The trailing comments give the comparison each code stands for. Equals is 1, so 0 is not a
     * valid operator here.
     */
    public class NodeOperators
    {
        public static final int Equals = 1; // ==
        public static final int NotEquals = 2; // <>
        public static final int GreaterThan = 3; // >
        public static final int LessThan = 4; // <
        public static final int GreaterThanEquals = 5; // >=
        public static final int LessThanEquals = 6; // <=
    }

    /**
     * Kinds of layout node. Text and image each come in a property-value form and a static form.
     */
    public class NodeType
    {
        public static final int Group = 1;
        public static final int TextPropValue = 2;
        public static final int TextPropName = 3;
        public static final int TextStatic = 4;
        public static final int ImagePropValue = 5;
        public static final int ImageStatic = 6;
        public static final int Action = 7;
    }

    public class MenuStyle
    {
        public static final int HORIZONTAL = 1;
        public static final int VERTICAL = 2;
        public static final int GRID = 3;
        public static final int CONTEXT = 4;
    }

    public class PropertyUsageType
    {
        public static final int USERNAME = 1;
        public static final int PASSWORD = 2;
        public static final int EXTERNAL_USERNAME = 3;
        public static final int EXTERNAL_PASSWORD = 4;
        public static final int INVISIBLE = 5;
    }

    /**
     * Property type codes are not declared in ascending order; PT_DROPDOWN is 5 but appears near
     * the end. Several numbers, such as 6 and 23 to 26, have no name here.
     */
    public class PropertyType
    {
        public static final int PT_INTEGER = 1;
        public static final int PT_DECIMAL = 2;
        public static final int PT_FLOAT = 3;
        public static final int PT_STRING = 4;
        public static final int PT_DATETIME = 7;
        public static final int PT_OBJECT = 8;
        public static final int PT_OBJECTLIST = 9;
        public static final int PT_IDENTITY = 10;
        public static final int PT_TEXT = 11;
        public static final int PT_FILEBROWSE = 12;
        public static final int PT_TIME = 13;
        public static final int PT_DATE = 14;
        public static final int PT_EMAIL = 15;
        public static final int PT_CHECKBOX = 16;
        public static final int PT_URL = 17;
        public static final int PT_BINARY = 18;
        public static final int PT_INLINE = 19;
        public static final int PT_INLINEATTACHMENTURL = 20;
        public static final int PT_ICONATTACHMENTURL = 21;
        public static final int PT_FSATTACHMENT = 22;
        public static final int PT_PASSWORD = 27;
        public static final int PT_CATEGORY = 28;
        public static final int PT_DROPDOWN = 5;
        public static final int PT_HTML = 31;
        public static final int PT_PERCENTAGE = 29;
    }

    /**
     * How an action is shown. Hidden is a separate style rather than a flag.
     */
    public class ActionStyle
    {
        public static final int Button = 1;
        public static final int Link = 2;
        public static final int Hidden = 3;
    }

    /**
     * How an action is carried out, numbered from None = 1.
     */
    public class ActionMode
    {
        public static final int None = 1;
        public static final int WebSvc = 2;
        public static final int WebPage = 3;
        public static final int JS = 4;
        public static final int ClFilterAction = 5;
        public static final int ClAction = 6;
    }

    public class ActionDisplayLocation
    {
        public static final int Top = 1;
        public static final int Bottom = 2;
        public static final int TopAndBottom = 3;
    }

    /**
     * Upper count of predefined-action buttons, here 2.
     */
    public class ActionsUi
    {
        public static final int MAX_PREDEF_ACTIONS_BUTTONS = 2;
    }

    /**
     * Numeric search kinds. Each one except None has a string in SearchCmd: Free is "free",
     * FreeWithTag is "freewithtag", Global is "freeglobal" and Structured is "structured".
     */
    public class SearchType
    {
        public static final int None = 0;
        public static final int Free = 1;
        public static final int Global = 2;
        public static final int FreeWithTag = 3;
        public static final int Structured = 4;
    }

    /**
     * Predefined actions use negative codes from -1 to -8, so none of them equals a positive
     * PredefActionType or ActionId value.
     */
    public class PredefAction
    {
        public static final int Save = -2;
        public static final int New = -1;
        public static final int Cancel = -3;
        public static final int Delete = -4;
        public static final int Login = -5;
        public static final int Open = -6;
        public static final int ResetPwd = -7;
        public static final int ChangePwd = -8;
    }

    /**
     * Layout event codes are not in ascending order; for example OPEN_URL (37) follows VOTE_POLL
     * (36). Several numbers, such as 6, have no name.
     */
    public class LAYOUTEVENT
    {
        public static final int LAYOUT_EVENT_TYPE_MENUCLICK = 1;
        public static final int LAYOUT_EVENT_TYPE_ROWCLICK = 2;
        public static final int LAYOUT_EVENT_TYPE_SAVE = 3;
        public static final int LAYOUT_EVENT_TYPE_CANCEL = 4;
        public static final int LAYOUT_EVENT_TYPE_NEW = 5;
        public static final int LAYOUT_EVENT_TYPE_REFRESH = 7;
        public static final int LAYOUT_EVENT_TYPE_RESET = 9;
        public static final int LAYOUT_EVENT_TYPE_LOAD = 8;
        public static final int LAYOUT_EVENT_TYPE_PERSIST = 16;
        public static final int LAYOUT_EVENT_TYPE_SET = 17;
        public static final int LAYOUT_EVENT_TYPE_OPEN = 20;
        public static final int LAYOUT_EVENT_TYPE_SET_TITLE = 32;
        public static final int LAYOUT_EVENT_TYPE_BACK = 29;
        public static final int LAYOUT_EVENT_TYPE_BACK_REFRESH = 33;
        public static final int LAYOUT_EVENT_TYPE_OPEN_URL = 37;
        public static final int LAYOUT_EVENT_TYPE_VOTE_POLL = 36;        
    }

    /**
     * Action ids come in two ranges, 12000xxx and 210xx. Add-to-schedule and remove-from-schedule
     * come in pairs, 21029/21030 for events and 21031/21032 for vendors.
     */
    public class ActionId
    {
        public static final int ACTION_NCLIENT_SEND_MESSAGE = 12000226;
        public static final int ACTION_NCLIENT_REQUEST_APPOINTMENT = 12000227;
        public static final int ACTION_NCLIENT_CANCEL_APPOINTMENT = 12000234;
        public static final int ACTION_MCLIENT_ACCEPT_APPOINTMENT = 12000236;
        public static final int ACTION_MCLIENT_REJECT_APPOINTMENT = 12000237;
        public static final int ACTION_ASH_VIEW_ABSTRACT = 12000438;
        public static final int ACTION_M_CONNECT_SAVE_APPT_DETAILS = 12000346;
        public static final int ACTION_M_CONNECT_EVENT_ADD_TO_SCHEDULE = 21029;
        public static final int ACTION_M_CONNECT_EVENT_REMOVE_FROM_SCHEDULE = 21030;
        public static final int ACTION_M_CONNECT_VENDOR_ADD_TO_SCHEDULE = 21031;
        public static final int ACTION_M_CONNECT_VENDOR_REMOVE_FROM_SCHEDULE = 21032;
    }

    /**
     * Composite view kinds. INVALID is -1, so a zero or unset value matches no kind. Codes from 12
     * upward are not declared in order.
     */
    public class CompositeType
    {
        public static final int INVALID = -1;
        public static final int TABLEVIEW = 1;
        public static final int FORMVIEW = 2;
        public static final int ITEMVIEW = 3;
        public static final int MENU = 4;
        public static final int LOGIN = 5;
        public static final int SEARCHVIEW = 6;
        public static final int HTMLVIEW = 7;
        public static final int REPORT = 8;
        public static final int GOTOVIEW = 9;
        public static final int CATEGORYVIEW = 13;
        public static final int LAYOUTMGR = 12;
        public static final int CUSTOMWIZ = 15;
        public static final int LISTVIEW = 14;
        public static final int POLL = 16;
        public static final int NWHEADER = 21;
        public static final int BREADCRUMBS = 22;
        public static final int TAGCLOUD = 20;
        public static final int NOTIFICATION = 19;
        public static final int AD = 18;
        public static final int CUSTOM = 25;
    }

    /**
     * Bit flags, each a distinct power of two, meant to be combined with bitwise OR and tested
     * with AND. For example AllowCreate | AllowEdit | AllowDelete is 8 + 16 + 32 = 56, and 56 &
     * AllowEdit is nonzero.
     */
    public class Style
    {
        public static final int Admin = 1;
        public static final int User = 2;
        public static final int ReadOnly = 4;
        public static final int AllowCreate = 8;
        public static final int AllowEdit = 16;
        public static final int AllowDelete = 32;
        public static final int AllowNavigate = 64;
        public static final int AllowClone = 1024;
        public static final int FlowLayout = 128;
        public static final int Print = 256;
        public static final int ShowAll = 512;
        public static final int LeftPaneHorizontal = 2048;
    }

    /**
     * Security levels numbered 1 to 4 in the order None, Anonymous, Identified, Authenticated.
     */
    public class SecurityLevel
    {
        public static final int None = 1;
        public static final int Anonymous = 2;
        public static final int Identified = 3;
        public static final int Authenticated = 4;
    }

    public class StoreLimit
    {
        public static final int Layout = 25;
        public static final int Image = 50;
        public static final int Advt = 10;
    }

    /**
     * Codes for what triggers a sync, from first launch (1) to an automatic check (5).
     */
    public class SyncKey
    {
        public static final int FIRSTLAUNCH = 1;
        public static final int EVERYLAUNCH = 2;
        public static final int USER = 3;
        public static final int CUSTOMACTION = 4;
        public static final int SYNC_CHECK_AUTO = 5;
    }

    /**
     * Poll settings grouped into nested classes. Each group is numbered from 1 on its own, so the
     * same number means different things in different groups.
     */
    public class Poll
    {
        public class QuestionType
        {
            public static final int Regular = 1;
            public static final int Comment = 2;
            public static final int CommentOnly = 3;
        }

        public class VoteType
        {
            public static final int Single = 1;
            public static final int Multiple = 2;
        }

        public class ResultType
        {
            public static final int PostCompletion = 1;
            public static final int Dynamic = 2;
        }

        public class PollType
        {
            public static final int Poll = 1;
            public static final int SessionFeedback = 2;
            public static final int SpeakerFeedback = 3;
            public static final int ConferenceFeedback = 4;
            public static final int Trivia = 5;
        }

        public class DisplayStyle
        {
            public static final int Radio = 1;
            public static final int DropDown = 2;
        }
    }

    public class Misc
    {
        public static final String MenuItem_Counter_Default = "0"; // Default value for Counter in the layout menu item.
    }
    
    public static class AppDimension
    {
        public static final int LogoWidth = 300;
        public static final int NotifyWidth = 25;
        public static final int SyncIconWidth = 20;
        public static final int LytTitleWidth = 335;
    }

    /**
     * Runtime settings. Each private field keeps its default until Init finds a row with the
     * matching id. Getters and Init share the _syncobj lock.
     */
    public static class GlobalConfig
    {
        /**
         * Maps each loaded row's id, as a decimal string such as "2037", to its text value. Init
         * never stores a null value here.
         */
        private static Hashtable _globalconfig = new Hashtable();//global default object
        
        /**
         * A SimpleDateFormat-style pattern: full weekday name, two-digit day, full month name and
         * four-digit year. Row 2037 replaces it.
         */
        private static String _MCDateFormat = "EEEE, dd MMMM yyyy";
        /**
         * A 24-hour hour:minute pattern, replaced by row 2038.
         */
        private static String _MCTimeFormat = "HH:mm";
        /**
         * An int flag. CopyApptToCal reads any nonzero value as true.
         */
        private static int _MCCopyApptToCal = 1;
        private static int _MCApptReminder = 0;
        private static int _MCApptReminderInterval = 300;
        private static int _MCAutoSync = 1;
        /**
         * Default of 180000 ms, which is 180 seconds. Row 2043 with "180" produces the same
         * number, so it leaves the schedulers alone.
         */
        private static int _MCAutoSyncInterval = 180000; // milliseconds, as Init stores it
        private static String _MCAppName = "MCApp";
        private static int _MCSplashDuration = 500;
        private static int _MCDefaultPageSize = 25;
        /**
         * The three terms-and-conditions strings stay empty until rows 2045, 2047 and 2048 arrive.
         * Init turns a null row value into "".
         */
        private static String _MCTnCMessage = "";
        private static String _MCTnCUrl = "";
        private static String _MCTnCTitle = "";
        private static int _MCAppointmentsActive = 1;
        /**
         * A time-zone id string, replaced by row 2049.
         */
        private static String _MCiPhoneConfTZ  = "America/Chicago";
        private static int _MCAllowOffline = 3;
        private static int _MCSleepModulo = 25;
        private static int _MCSleepInterval = 0;   
        /**
         * Set only by whichever of rows 2063 or 2064 matches the device type; otherwise it stays
         * "".
         */
        private static String _MCOnlineFilters = "";
        private static String _AgroBaseUrls = "";
        /**
         * The single lock around every getter and the whole Init loop. A getter called while Init
         * is applying rows waits until all rows are done.
         */
        private static Object _syncobj = new Object();
        private static int _AnonymousLogin = 1;
        
        /**
         * Every getter below has the same shape: it returns one field while holding _syncobj, so
         * it sees the values Init last wrote.
         */
        public static String GetMCiPhoneConfTZ()
        {
            synchronized(_syncobj) 
            {        
                return _MCiPhoneConfTZ;
            }           
        }

        public static String GetMCDateFormat()
        {
            synchronized(_syncobj) 
            {        
                return _MCDateFormat;
            }           
        }

        public static String GetTnCMessage()
        {
            synchronized(_syncobj) 
            {        
                return _MCTnCMessage;
            }           
        }
        public static String GetTnCUrl()
        {
            synchronized(_syncobj) 
            {        
                return _MCTnCUrl;
            }           
        }
        public static String GetTnCTitle()
        {
            synchronized(_syncobj) 
            {        
                return _MCTnCTitle;
            }           
        }
        
        /**
         * The stored value is an int; the return widens it to long.
         */
        public static long GetMCSplashDuration()
        {
            synchronized(_syncobj) 
            {        
                return _MCSplashDuration;
            }           
        }
     
        public static int GetMCDefaultPageSize()
        {
            synchronized(_syncobj) 
            {        
                return _MCDefaultPageSize;
            }           
        }
        
        public static String GetMCAppName()
        {
            synchronized(_syncobj) 
            {        
                return _MCAppName;
            }           
        }
        
        public static String GetMCTimeFormat()
        {
            synchronized(_syncobj) 
            {        
                return _MCTimeFormat;
            }           
        }

        /**
         * Turns the int flag into a boolean: 0 gives false, and any other value, such as 1 or 2,
         * gives true.
         */
        public static boolean CopyApptToCal()
        {
            synchronized(_syncobj) 
            {        
                return (_MCCopyApptToCal == 0 ? false : true);
            }           
        }
        
        /**
         * Only reads the flag and changes nothing. It returns true whenever _MCApptReminder is
         * nonzero.
         */
        public static boolean SetApptReminder()
        {
            synchronized(_syncobj) 
            {        
                return (_MCApptReminder == 0 ? false : true);
            }           
        }

        /**
         * Returns the raw int, unlike SetApptReminder, which turns it into a boolean.
         */
        public static int GetMCApptReminder()
        {
            synchronized(_syncobj) 
            {        
                return _MCApptReminder;
            }           
        }
        
        public static int GetMCApptReminderInterval()
        {
            synchronized(_syncobj) 
            {        
                return _MCApptReminderInterval;
            }           
        }

        /**
         * Returns the raw stored int. When Init handles row 2042, it enables auto sync only if the
         * value is exactly 1.
         */
        public static int GetMCAutoSync()
        {
            synchronized(_syncobj) 
            {        
                return _MCAutoSync;
            }           
        }
     
        /**
         * The value is in milliseconds, because Init multiplies the configured seconds by 1000.
         */
        public static int GetMCAutoSyncInterval()
        {
            synchronized(_syncobj) 
            {        
                return _MCAutoSyncInterval;
            }           
        }      

        public static int GetMCAllowOffline()
        {
            synchronized(_syncobj) 
            {        
                return _MCAllowOffline;
            }           
        }

		public static int GetMCSleepModulo()
		{
			synchronized(_syncobj) 
			{        
				return _MCSleepModulo;
			}           
		}        

		public static int GetMCSleepInterval()
		{
			synchronized(_syncobj) 
			{        
				return _MCSleepInterval;
			}           
		}
		/**
		 * Returns "" unless Init found the online-filter row for this device type.
		 */
		public static String GetMCOnlineFilters()
		{
			synchronized(_syncobj) 
			{
				return _MCOnlineFilters;
			}
		}
		
		public static String GetAgroBaseUrls()
		{
			synchronized(_syncobj)
			{
				return _AgroBaseUrls;
			}
		}
		
		public static int GetAnonymousLoginValue()
		{
			synchronized(_syncobj)
			{
				return _AnonymousLogin;
			}
		}
		
                
        /**
         * Looks up any loaded row by its decimal id string. For example, after Init,
         * GetValue("2037") returns the date-format text. A missing key returns "". This method
         * does not take _syncobj and relies on the Hashtable's own per-call synchronization.
         */
        public static String GetValue(String key)
        {
            String retval = "";
        
            if(_globalconfig.containsKey(key))
                retval = (String)_globalconfig.get(key);
            
            return retval;
        }
        
        /**
         * Column order matters: Init reads the first column as the numeric id and the second as
         * the value.
         */
        private static String GLOBOBJSELECT = "SELECT cGlobalConfigID, cValue from globalconfig";
        /**
         * Reads every globalconfig row, applies each known id to its field, and stores every row
         * in _globalconfig. If Init is never called, getters return the built-in defaults.
         */
        public static void Init()
        {
            // Passes null for the parameters because the query has none.
            DAOInstanceData instanceData = StoreMgr.FilterResultStore.GetRowsForRawSQL(GLOBOBJSELECT, null);
            
            // If the query returns no record list, every setting keeps its current value.
            if(instanceData.RecordList != null)
            {
                int size = instanceData.RecordList.size();
                // The lock is held across the whole loop, so getters never see a batch that is
                // only partly applied.
                synchronized(_syncobj) 
                {        
                    for (int i=0;i<size;i++)
                    {
                        DAOInstanceData instance = (DAOInstanceData)instanceData.RecordList.elementAt(i);    
                       
                        // The id arrives as text. A non-numeric id makes Integer.parseInt throw
                        // NumberFormatException, which ends Init and leaves earlier rows applied.
                        DAOPropertyData idData = (DAOPropertyData)instance.DataList.elementAt(0);
                        int id = Integer.parseInt(idData.Value);
                        DAOPropertyData valueData = (DAOPropertyData)instance.DataList.elementAt(1);
                        String Value = valueData.Value;
                       
                        // Rows are applied in list order, so if an id appears twice, the later row
                        // overwrites both the field and the map entry.
                        switch(id)
                        {
                            case 2026: // anonymous login
                                _AnonymousLogin = Integer.parseInt(Value);
                                break;
                            case 2037: // date format
                                _MCDateFormat = Value;
                                break;
                            case 2038: // time format
                                _MCTimeFormat = Value;
                                break;
                            case 2039: // copy server appointments to calendar
                                _MCCopyApptToCal = Integer.parseInt(Value);
                                break;
                            case 2040: // set appointment reminder
                                _MCApptReminder = Integer.parseInt(Value);
                                break; 
                            case 2041: // appointment reminder interval
                                _MCApptReminderInterval = Integer.parseInt(Value);
                                break;                             
                            case 2042: // auto sync
                                _MCAutoSync = Integer.parseInt(Value);
                                // Enables auto sync only for exactly 1; 0, 2 or any other number
                                // disables it.
                                Application.setAutoSyncEnabled(_MCAutoSync == 1 ? true : false);
                                break;
                            case 2043: // auto sync interval, configured in seconds
                            	// Converts seconds to milliseconds; for example "300" becomes
                            	// 300000.
                            	int syncIntrValue = Integer.parseInt(Value) * 1000;
                            	// Resets the schedulers only when the interval changes. "180"
                            	// gives 180000, the default, so nothing is reset; "60" gives 60000
                            	// and triggers a reset.
                            	if(_MCAutoSyncInterval != syncIntrValue)
                            	{
                            		_MCAutoSyncInterval = syncIntrValue;
                            		Application.resetSchedulers();
                            	}
                            	else
                            		_MCAutoSyncInterval = syncIntrValue;
                                break;                                                                                                                      
                            case 2044: // appointments active
                                _MCAppointmentsActive = Integer.parseInt(Value);
                                break;                                 
                            
                            case 2045: // terms and conditions message
                                // A null value becomes "", so GetTnCMessage never returns null.
                                // The title, URL and time zone below follow the same rule.
                                _MCTnCMessage = (Value == null ? "" : Value);
                                break;                                  
                            case 2046: // default page size
                                _MCDefaultPageSize = Integer.parseInt(Value);
                                break;                                                                                            
                            case 2047: // terms and conditions link title
                                _MCTnCTitle = (Value == null ? "" : Value);
                                break;
                            case 2048: // terms and conditions url
                                _MCTnCUrl = (Value == null ? "" : Value);
                                break;                                                     
                            case 2049: // time zone
                                _MCiPhoneConfTZ = (Value == null ? "" : Value);
                                break;
                            case 2060: // allow offline
                                _MCAllowOffline = (Integer.parseInt(Value));
                                break;
							case 2061: // sleep modulo
								_MCSleepModulo = (Integer.parseInt(Value));
								break;
							case 2062: // sleep interval
								_MCSleepInterval = (Integer.parseInt(Value));
								break;
                            case 2063: // online filters for BlackBerry devices
                            	// Rows 2063 and 2064 both write _MCOnlineFilters, but only the row
                            	// whose case matches the configured device type applies. If the
                            	// device is neither BB nor ADD, neither row applies.
                            	if(Application.getTheConfigMgr().getIntValue(ConfigId.CONFIG_ID_DEVICETYPE) == Device.BB)
                            		_MCOnlineFilters = (Value);
								break;
                            case 2064: // online filters for Android devices
                            	if(Application.getTheConfigMgr().getIntValue(ConfigId.CONFIG_ID_DEVICETYPE) == Device.ADD)
                            		_MCOnlineFilters = (Value);
								break;
                            case 2073: // agro base urls
                            	_AgroBaseUrls = Value;
                            	break;
							// Unknown ids change no field but still reach the map below, so
							// GetValue can return them.
							default:
                                break;
                        }  
                        //Note: Final assignment and setting to be kept as global default object, which has default value for parameter
						if(Value == null)
							Value = "";
                        // The key is the id in decimal; for example id 2037 is stored under
                        // "2037", which is the form GetValue expects.
                        _globalconfig.put(Integer.toString(id), Value);
                    }
                }                
            }
        }        
    } 
    
    /**
     * Keys for the config manager. Init reads CONFIG_ID_DEVICETYPE with getIntValue and compares
     * the result with Device.BB or Device.ADD.
     */
    public static class ConfigId
    {
        public static final int CONFIG_ID_APP_LAUNCHED = 2;
        public static final int CONFIG_ID_SESSION_TOKEN = 3;
        public static final int CONFIG_ID_SESSION_USERID = 4;
        public static final int CONFIG_ID_LOGIN_DATA = 5;
        public static final int CONFIG_ID_HOME_LAYOUT_ID = 6;
        public static final int CONFIG_ID_DEVICETYPE = 7;
        public static final int CONFIG_ID_DBTYPE = 8;
        public static final int CONFIG_ID_TERMSNCONDITION = 9;
    }



/**
 * Validation failure codes. GENERALERROR is -1, the same number as ErrorCodes.GENERAL_ERROR. The
 * property-specific codes run from -1001 to -1010, with no -1009.
 */
public static class PropertyFailure {
		public static final int GENERALERROR = -1;
	    public static final int MANDATORYPROPERTYFAILURE = -1001;
	    public static final int UNIQUEPROPERTYFAILURE = -1002;
	    public static final int PATTERNPROPERTYFAILURE = -1003;
	    public static final int PROPERTYSIZEFAILURE = -1004;
	    public static final int FORMATPROPERTYFAILURE = -1005;
	    public static final int OUTOFRANGEPROPERTYFAILURE =-1006;
	    public static final int OUTOFENUMPROPERTYFAILURE =-1007;
	    public static final int PASSWORDMISMATCHFAILURE =-1008;
	    public static final int INSTANCEDATAINVALID =-1010;
	}
	
	/**
	 * isImageCached is not final and starts false, so it holds whatever was last assigned. dimX
	 * and dimY are fixed at 60 by 60.
	 */
	public static class Image
	{
	    public static boolean isImageCached = false;
	    public static final int dimX = 60;
	    public static final int dimY = 60;
	}
	
    /**
     * Dialog ids. TIME_DIALOG_ID is 0 and DATE_DIALOG_ID is 1, and the remaining ids are even
     * numbers.
     */
    public static class Dialog
    {
        public static final int DATE_DIALOG_ID = 1;
        public static final int TIME_DIALOG_ID = 0;
        public static final int PROGRESS = 2;
        public static final int OKCANCEL = 4;
        public static final int OK = 6;
    }
   
    /**
     * Lowercase alignment names. The fields are not final, so their values can be reassigned.
     */
    public static class Alignment
    {
        public static String LEFT = "left"; 
        public static String CENTER = "center"; 
        public static String RIGHT = "right"; 
        public static String TOP = "top"; 
        public static String BOTTOM = "bottom"; 
    }

    /**
     * Only Right is nonzero, at 1; every other side is 0.
     */
    public static class Padding
    {
        public static final int Top = 0;
        public static final int Bottom = 0;
        public static final int Left = 0;
        public static final int Right = 1;
    }
    
    /**
     * Panel kinds numbered from ROOT = 0.
     */
    public class PANELTYPE
    {
        public static final int ROOT = 0;
        public static final int BODY = 1;
        public static final int ACTION = 2;
        public static final int ADS = 3;
    }
    
    /**
     * Widths as fractions of a whole. Column1 plus Column2 is 0.98, and the three Login columns
     * add up to exactly 1.0 (0.90 + 0.05 + 0.05).
     */
    public static class ColumnWidths
    {
        public static final double Column1 = 0.35;
        public static final double Column2 = 0.63;
        public static final double Column3 = 0.20;
        public static final double Column4 = 0.73;
        public static final double Column5 = 0.25;           
        
        public static class Login
        {
            public static final double Column1 = 0.90;
            public static final double Column2 = 0.05;
            public static final double Column3 = 0.05;            
        }
    }
    
    /**
     * Fixed heights for the header, ad, layout header and footer. All are 25 except Header, which
     * is 42.
     */
    public static class CompositeHeight
    {
        public static final int Header = 42;
        public static final int Advt = 25;
        public static final int LytHdr = 25;
        public static final int Footer = 25;
    }    
  
    /**
     * Not final and starts at 0, so it holds the last assigned width.
     */
    public static class AdDimension
    {
        public static int AdWidth = 0;
    }    
    
    /**
     * Error codes are negative; SESSION_EXPIRED is -101 and INVALIDLOGINDETAILS is -104.
     */
    public static class ErrorCodes
    {
        public static final int GENERAL_ERROR = -1;
        public static final int SESSION_EXPIRED = -101;
        public static final int INVALIDLOGINDETAILS = -104;
    }    
    
    public static class DateConstants
    {
        public static final String NOON = "Noon";
        /**
         * Zero-based month names, so index 0 is "Jan" and index 11 is "Dec", matching
         * java.util.Calendar's JANUARY (0) through DECEMBER (11).
         */
        public static final String MONTHS[] = new String[] {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
        /**
         * Index 0 is an empty placeholder, so indices 1 to 7 give "Sun" to "Sat", matching
         * java.util.Calendar's SUNDAY (1) through SATURDAY (7).
         */
        public static final String DAYSOFWEEK[]= new String[] {"","Sun","Mon","Tue","Wed","Thu","Fri","Sat"};
    }   
    
    /**
     * Short string keys for layout-node attributes. Matching is exact and case-sensitive:
     * AltForeground is "AFG", and the line-height keys are "HLMn" and "HLMx" in mixed case.
     */
    public class NodeKey
    {
        // Common Keys
        public static final String Node = "ND"; 
        public static final String Attribute = "AT";
        public static final String ID = "ID";          
        public static final String Type = "TP";
        public static final String Value = "VL";
        public static final String Visible = "VI";
        // Container related
        public static final String Padding = "PD";
        public static final String Orientation = "OR";
        public static final String WidthPercent = "WP";
        public static final String HeightPercent = "HP";
        public static final String WidthPixels = "WX";
        public static final String HeightPixels = "HX";
        public static final String HorizontalAlignment = "HA";  
        // specific to text control
        public static final String VerticalAlignment = "VA";
        public static final String Foreground = "FG";
        public static final String AltForeground = "AFG";
        public static final String Background = "BG";
        public static final String AltBackground = "ABG";
        public static final String Bold = "BL";
        public static final String Italic = "IT";
        public static final String Underline = "UL";
        public static final String MinHeightLines = "HLMn";
        public static final String MaxHeightLines = "HLMx";
        public static final String FontSize = "FS";
        public static final String DefaultStyle = "DF";  
        // Conditional node related
        public static final String Operator = "OP";
        public static final String LeftOperand = "LO"; 
        public static final String RightOperand = "RO";
        public static final String Expression = "EX";
        
        /**
         * Padding sub-keys are uppercase full words, unlike the two-letter node keys above.
         */
        public class PaddingKeys
        {
            public static final String Top = "TOP";
            public static final String Bottom = "BOTTOM";
            public static final String Left = "LEFT";
            public static final String Right = "RIGHT";
        }
    }
	
    
    /**
     * Scheduler timing in milliseconds: it runs every 40000 ms (40 seconds), and the initial run
     * has no delay.
     */
    public class Global 
    {
       public static final int SchedulerRunIntervalmsec = 40000;
       public static final int SchedulerInitialRunmsec = 0;
    }
    
    /**
     * A size figure for text properties. Do not confuse it with PropertyType.PT_TEXT, which is the
     * type code 11.
     */
    public static class PropertySize
    {
        public static final int PT_TEXT = 2000;
    }

    /**
     * User-visible strings. RESETCACHE, ENDTASK and SET pair with the same names in IdNumber.
     */
    public static class Text
    {
        public static final String WELCOME_MESSAGE = "Please wait while the application loads...";
        public static final String RESETCACHE = "Reset cache";
        public static final String ENDTASK = "End Application";
        public static final String SET = "Set";
    }    
    
    /**
     * Not final and starts at 2, so it holds the last assigned count.
     */
    public static class Screens
    {
        public static int screenCount = 2;
    }    

    /**
     * Lowercase search-command strings, the textual counterparts of SearchType's codes. Global
     * maps to "freeglobal", not "global".
     */
    public class SearchCmd
    {
        public static final String Free = "free";
        public static final String FreeWithTag = "freewithtag";
        public static final String Global = "freeglobal";
        public static final String Structured = "structured";
    }

    /**
     * One-letter paging codes: "N" for next and "P" for previous.
     */
    public class PageDirection
    {
        public static final String Next = "N";
        public static final String Prev = "P";
    }

    /**
     * Context codes numbered from All = 1 through FilterActionDefault = 6.
     */
    public class ADT_CONTEXT
    {
        public static final int All = 1;
        public static final int Changed = 2;
        public static final int Default = 3;
        public static final int None = 4;
        public static final int MultiselectDefault = 5;
        public static final int FilterActionDefault = 6;
    }
}
