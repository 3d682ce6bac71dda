/*
 * Holds user-facing messages, action labels, image file names, store keys and scanner keys as
 * string constants grouped in nested classes. Message, PredefAction and Images are inner classes
 * whose fields are compile-time constants, so they are read through the class name, as in
 * ConstantString.Message.NO_CONNECTION. The three top-level fields are public static but not
 * final, so any code can reassign them at run time.
 */
package renvolia.mobile.framework;

public class ConstantString 
{
    	/**
    	 * Not final. CommMgr in this code builds request URLs from
    	 * Application.getTheConfig().getUrl(), not from this field.
    	 */
    	public static String STR_URL = "https://www.app-host.example/guides/web";
    	public static String STR_APP_TITLE = "a";
    	/**
    	 * Contains a newline, so it spans two lines wherever it is rendered with line breaks.
    	 */
    	public static String STR_APP_FOOTER = "© 2011 Sample Society\nPowered by Sample Software LLC.";

	public class Message
	{
		public static final String INVALIDDATA = "Data is not valid";
		public static final String PROPERTYERROR = "Following Field(s) are invalid";
		public static final String SAVEDISCARDCHANGES = "Changes made";
		/**
		 * Shares the value "Cancel" with CANCEL, PredefAction.STR_ACTION_CANCEL and
		 * ConfirmationString.CANCEL; they are separate constants, so changing one leaves the
		 * others as they are.
		 */
		public static final String DISCARDCHANGES = "Discard";
		public static final String CANCEL = "Cancel";
		public static final String SAVEBEFOREACTION = "Please click save before performing this action.";
		public static final String CREATEBEFOREACTION = "Please create the instance before performing this action.";
		public static final String STR_FORMATPROPERTYFAILURE = "Format failure" ;
		public static final String STR_MANDATORYPROPERTYFAILURE = "Mandatory field";
		public static final String STR_OUTOFRANGEPROPERTYFAILURE = "Out of range";
		public static final String STR_PATTERNPROPERTYFAILURE = "Pattern failure";
		public static final String STR_OUTOFENUMPROPERTYFAILURE = "Invalid selection";
		public static final String STR_UNIQUEPROPERTYFAILURE = "Unique field";
		public static final String STR_PASSWORDMISMATCHFAILURE = "Passwords do not match";
		public static final String STR_NEWPASSWORDVALUEFAILURE = "New password should be different from old password";
		public static final String STR_PROPERTYSIZEFAILURE = "Exceeds the length";
		public static final String STR_MORE="Show more...";
		public static final String STR_LOADING="Loading...";
		/**
		 * The embedded newline splits the message into a headline and an explanation.
		 */
		public static final String IDCOLUMNMISSING = "Unable to perform this action.\nYou have not selected any row OR the selected row does not have an ID associated with it.";
		public static final String STR_NO_MORE_DATA="No more data.";
		public static final String STR_LOAD_DATA_FAILED = "Failed to load data.";
		public static final String STR_NO_INFO = "No information available";
		public static final String STR_IMAGE_LOAD_FAILED = "Could not get the bytecodes for the image";
		public static final String STR_LOGIN_FAILED = "Login failed";
		/**
		 * Shown by CommMgr.getRequest and DownloadManager.Download when the app is offline.
		 */
		public static final String NO_CONNECTION="Unable to connect to the server. Please try again when there is network coverage";
		public static final String RESETSUCCESSFUL="Reset Successful";
		/**
		 * Ends with a colon, so it reads as a prefix for a value shown after it.
		 */
		public static final String URLSETSUCCESSFUL="Now your URL is :";
		public static final String STR_INSTANCEDATAINVALID= "Invalid instance data";
		public static final String STR_GENERALERROR = "An error occured.";
		public static final String INVALIDUSER = "Invalid user";
		public static final String STR_ERROR_INVALIDMASTER = "Invalid master layout";
		public static final String UPDATING_CONTENT="Updating application content";
		public static final String DOWNLOADING_CONTENT="Downloading in progress, please do not abort. This may take a few moments";
		public static final String SYNC_CONFIRMATION="You have chosen to synchronize your device with the latest information on the server. This may take several moments, do you want to continue?";
		public static final String SYNC_REQUIRED="Please click on refresh icon to synchronize your device";
		/**
		 * Ends with a space, so it reads as a prefix for the destination that follows.
		 */
		public static final String FILE_DOWNLOADED="File Downloaded to ";
		public static final String STR_WAIT = "please wait...";
		public static final String STR_CHANGE_PASSWORD_SUCCESS = "Password changed successfully";
		public static final String STR_CHANGE_PASSWORD_FAILED = "Failed to change password";
		public static final String STR_THANK_FOR_FEEDBACK = "Thank you for your feedback.";
		public static final String STR_ERROR_ADDTOFAV_FAILED = "This Article is already present in your favorites.";
		/**
		 * CommRequest.Run shows this twice when a reply reports invalid login details: once
		 * directly and once from a queued Runnable.
		 */
		public static final String INVALIDLOGINDETAILS = "Sorry, unrecognized username or password.";
		public static final String STR_SAVE_FAILED = "Save failed.";
		public static final String STR_INSTANCE_CREATED = "Item created successfully.";
		public static final String STR_INSTANCE_SAVED = "Saved successfully.";
		public static final String STR_REQUIRED_FIELDS = "Following fields cannot be left empty";
		public static final String STR_CHOOSE_RESPONSE = "Please select a response before you proceed.";
		public static final String SDCARD_NEEDED_FOR_DB = "Could not open Database. Please check if SDCard is present. Exiting application...";
		/**
		 * Shown by DownloadManager.Download when no SD card is mounted.
		 */
		public static final String SDCARD_TRY_AGAIN = "Please insert the SDCard and try again.";
		/**
		 * Starts with a newline so it begins a new line when appended to another message.
		 */
		public static final String STR_RELAUNCH_APPLICATION = "\nPlease open the application again.";
		/**
		 * Has no trailing space or closing punctuation, so any text appended to it needs its own
		 * leading space.
		 */
		public static final String STR_CONFIRMATION = "Are you sure you want to";
		/**
		 * Built from concatenated literals, which Java folds at compile time, so it remains a
		 * compile-time constant like the others.
		 */
		public static final String SignInText =  "Please use your Societies account to sign in. You will " + "be navigated back to the Home screen while we validate your account " + "and load data for the first time. Please wait as this may take " + "a few moments during which you might not see any information on the " + "application screens.";
                public static final String STR_CONFIRM_DISCARD = "This action will ignore all the changes made. Do you want to continue?";
        	public static final String LAYOUT_LOAD_FAILED = "Could not load the screen.";
		public static final String STR_ERROR_LEADCREATION="Lead creation failed";
		public static final String STR_ERROR_LEADATTENDEECHECK="Attendee record check failed";
		public static final String STR_ERROR_LEADCHECK="Lead record check failed";
	}
	/**
	 * Labels for built-in actions; they are display text, so matching code must use these exact
	 * strings.
	 */
	public class PredefAction
	{
		public static final String STR_ACTION_RESETPWD = "Reset Password";
		public static final String STR_ACTION_LOGIN = "Sign In";
		public static final String STR_ACTION_CHANGEPWD = "Change Password";
		public static final String STR_ACTION_SAVE = "Save";
		public static final String STR_ACTION_CANCEL = "Cancel";
		public static final String STR_ACTION_NEW = "New";
		public static final String STR_ACTION_DELETE = "Delete";
		public static final String STR_ACTION_OPEN = "Open";
	}
	/**
	 * File names include their extensions, and both .png and .jpg occur, so lookups must use the
	 * name exactly as written.
	 */
	public class Images
	{
		public static final String WHITE="white.png";
		public static final String MENU1="menu1.png";
		public static final String MENU1_1="menu1_1.png";
		public static final String MENU2="menu2.png";
		public static final String MENU3="menu3.png";
		public static final String MENU4="menu4.png";
		public static final String MENU5="menu5.png";
		public static final String MENU6="menu6.png";
		public static final String EXHIBITORS="exhibitors.png";
		public static final String EXHIBITS="exhibits.png";
		public static final String ANNOUNCEMENTS="announcements.png";
		public static final String ANNOUNCEMENTS1="announcements1.jpg";
		public static final String MESSAGES="messages.jpg";
		public static final String MAP="map.png";
		public static final String PROFILE="profile.png";
		public static final String SCHEDULE="schedule.png";
		public static final String AGENDA="agenda.png";
		public static final String PROGRAM="program.png";
		public static final String POLLS="polls.png";
		public static final String INFO="info.png";
		public static final String MESSAGE="message.png";
		public static final String menuitem_background_unselected = "list_selector_background_disabled.png";
		public static final String HEADER_IMAGE = "header.png";
		public static final String NOTIFY_IMAGE = "notification.png";
		public static final String DEFAULT_AD = "samplesponsor.png";
		public static final String RENVOLIA_LOGO= "bravuralogo.png";
		public static final String RENVOLIA_FOOTERLOGO = "sponsor.png";
		public static final String RENVOLIA_SPLASH = "splash.png";
		public static final String RENVOLIA_USER = "user1.jpg";
		public static final String LEADS = "leads.png";
		public static final String SYNC_IMAGE = "update.png";
		public static final String SYNC_IN_PROGRESS = "syncing.png";
		public static final String ATTENDEES = "attendees.png";
		public static final String APPT = "appointments.png";
		public static final String APPTBYME = "apptsbyme.png";
		public static final String APPTFORME = "apptsforme.png";
		public static final String GENERAL = "general.png";
		public static final String MSCAN = "mscan.png";
		public static final String SCAN="scan.png";
		public static final String MYMEETING="mymeeting.png";
		public static final String CANCELLEDAPPTS="cancelledappts.png";
		public static final String MYSTUFFS="mystuffs.png";
		public static final String REJECTEDAPPTS="rejectedappts.png";
		public static final String SCHEDULEDAPPTS="scheduledappts.png";
		public static final String SEARCH_ICON = "search.png";
		public static final String welcome_image = "welcome_image.png";
	}
	/**
	 * Unlike Message, this and the classes below are static nested classes.
	 */
	public static class Misc
	{
		public static final String TO_BE_DOWNLOADED="To be downloaded";
	}
	/**
	 * Values are storage names, so changing one makes code look in a store under a different name.
	 */
	public static class StoreKey
	{
		public static final String VersionInfo="versionstore";
		public static final String Credential="credentialstore";
		public static final String Image="imagestore";
		public static final String Layout="layoutstore";
		public static final String FilterResult="filterresstore";
		public static final String Advt="advtstore";
	}
	/**
	 * Key strings for a scanner's result and mode; EMAILDELIM keeps its trailing colon, so any
	 * match on it includes the colon.
	 */
	public static class CameraCode
	{
		public static final String SCANRESULT = "SCAN_RESULT";
		public static final String QRCODE = "QR_CODE";
		public static final String SCANRESULTFORMAT = "SCAN_RESULT_FORMAT";
		public static final String SCANMODE = "SCAN_MODE";
		public static final String QRCODEMODE = "QR_CODE_MODE";
		public static final String EMAILDELIM = "EMAIL:";
	}
	/**
	 * Item keys used inside a store, separate from the store names in StoreKey.
	 */
	public static class StoreItemKey
	{
		public static final String UserName = "UserName";
		public static final String Password = "Password";
		public static final String LoginStatus = "LoginStatus";
	}
	/**
	 * Confirmation button labels; CANCEL duplicates the value of Message.CANCEL.
	 */
	public static class ConfirmationString
	{
		public static final String OK = "OK";
		public static final String CANCEL = "Cancel";
	}
}
