/*
 * Groups the app's fixed values as nested holder classes reached by qualified name: opaque and
 * translucent ARGB colors, size and margin numbers, date labels, orientation and result codes, the
 * external-storage path of the SQLite store, and CustomR, whose methods return ids from the app's
 * generated R class. None of these classes holds mutable state except the public colors array,
 * whose elements can be reassigned. The only behaviour is Path.getDBPath, which makes the database
 * directory and returns the file location inside it. Path's strings are fixed the first time Path
 * is initialized, so ADDApp.getTheApp() must already be usable at that point.
 */
package renvolia.mobile.app;

import android.graphics.Color;
import android.os.Environment;

import renvolia.mobile.app.ASHGuides.R;

import java.io.File;

/**
 * The Class contains all the Constants declared for this application.
 */
public class ADDConstants {
	
	/**
	 * Colors are packed ARGB ints; Color.rgb always sets the alpha byte to 0xFF, so ROOTBGCOLOR
	 * packs 134, 4, 4 as 0xFF860404, fully opaque.
	 */
	public static class COLOR {
		public static final int ACTIONBODYCOLOR = Color.BLACK;
		public static final int ROOTBGCOLOR = Color.rgb(134, 4, 4);
		public static final int BORDERCOLOR = Color.GRAY;
		public static final int BODYCOLOR = Color.BLACK;
		public static final int POLLQUESTION_COLOR = Color.rgb(76, 130, 180);
		public static final int POLLQUESION_LABEL_COLOR = Color.GRAY;
		public static final int LIST_SEPARATOR = Color.rgb(215, 195, 132);
		public static final int COMPTITLECOLOR = Color.WHITE;
		public static final int COMPOSITETITLEBGCOLOR = Color.BLUE;
		public static final int APPFOOTERCOLOR = Color.WHITE;
		public static final int APPFOOTERBGCOLOR = Color.DKGRAY;
		public static final int APPTITLECOLOR = Color.BLACK;
		public static final int APPTITLEBGCOLOR = Color.WHITE;
		public static final int ADS_BG_COLOR = Color.WHITE;
		public static final int AD_SEPARATOR_BG_COLOR = Color.GRAY;
		public static final int GRID_TEXT_COLOR = Color.WHITE;
		public static final int GRID_BG_COLOR = Color.BLACK;
		public static final int GRID_IMGBG_COLOR = Color.BLACK;
		public static class List {			
			/**
			 * Unlike the Color.rgb entries, these two carry their own alpha byte, 0x30 (48 of 255)
			 * and 0x7f (127 of 255), so both are partly transparent. Only the array reference is
			 * final, so any caller can still overwrite its elements.
			 */
			public static final int[] colors = new int[] { 0x30ffffff, 0x7fb0c4de };
		}
	}
		
	/**
	 * Plain int sizes with no unit fixed here; the code that reads them decides whether they mean
	 * pixels, density-independent units or text points.
	 */
	public static class FieldSettings {
		public static final int BUTTON_FONTSIZE = 18;
		public static final int LYT_HDR_FONTSIZE = 18;
		public static final int DEFAULTTEXT_HEIGHT = 14;
		public static final int BUTTON_WIDTH = 120;
		public static final int PAGERBUTTON_HEIGHT = 30;
		public static final int PAGERBUTTON_WIDTH = 40; 
		public static final int TEXTVIEW_WIDTH = 220;
		public static final int TABMENU_HEIGHT =  30;
		public static final int ROW_NODE_DEFAULT_HT = 2;
		public static final int POLLQUESTION_FONTSIZE = 16;
		static public class Margin {
			public static final int FIELD_BOTTOM = 13;
			public static final int LABEL_BOTTOM = 5;
		}
		/**
		 * Declared as an inner, non-static class, yet Button.WIDTH_REDUCTION_FACTOR is read
		 * without an instance, because a static final field with a constant initializer is a
		 * compile-time constant, which inner classes may declare.
		 */
		public class Button {
			/**
			 * A fraction, so the product needs rounding before use as an int: for example 120
			 * times 0.33 gives 39.6.
			 */
			public static final double WIDTH_REDUCTION_FACTOR =  0.33;
		}
		/**
		 * Minimum and maximum line counts are equal at 3, so text limited by this pair gets
		 * exactly three lines.
		 */
		public static final int PT_TEXT_MIN_LINES = 3;
		public static final int PT_TEXT_MAX_LINES = 3;
		public static final int PT_STRING_HT_LINES = 1;
		public static final int TESTSIZE_OFFSET = 6;
	}
	
	/**
	 * Another inner class holding only constants, read as ADDConstants.PANEL.NAME. Several heights
	 * and margins are 0, so layout that sizes by them reserves no room.
	 */
	public class PANEL {
		public static final int ADS_HEIGHT = 0;
		public static final int HEADER_HEIGHT = 0;
		public static final int FOOTER_HEIGHT = 75;
		public static final int FOOTER_FONTHEIGHT = 9;
		public static final int MENU_HEIGHT = 50;
		public static final int GOTO_HEIGHT = 50;
		public static final int FIELD_PADDING = 10;
		public static final int SEPARATOR_HEIGHT = 0;
		public static final int LYTHDR_HEIGHT = 30;
		public static final int STD_MARGIN = 0;
		public static final int NOTIF_ICONHEIGHT = 25;
		public static final int NOTIF_ICONWIDTH = 40;
		public static final int HEADER_FOOTER_MARGIN = 0;
	}
	
	/**
	 * Has no members and holds no values.
	 */
	public class DialogConstants {
	}
	
	/**
	 * SIZE.ADSHEIGHT (27) and PANEL.ADS_HEIGHT (0) are separate constants; changing one leaves the
	 * other as it is.
	 */
	public class SIZE{
		public static final int ADSHEIGHT = 27;
		public static final int MAX_LINES_HEIGHT = 100;
		public static final int MIN_LINES_HEIGHT = 3;
	}
	
	/**
	 * Literal English text rather than string resources, so Android's per-locale resource lookup
	 * never replaces these labels.
	 */
	public static class DateConstants {
		public static final String DATE = "Change Date";
		public static final String DATETIME = "Change Date Time";
		public static final String TIME = "Change Time";
		public static final String PM = "PM";
		public static final String AM = "AM";		
		public static final String TWELVEPM = "12:00 PM";
		/**
		 * The hour count of a 12-hour clock, kept as an int beside the AM and PM markers and the
		 * literal 12:00 PM text.
		 */
		public static final int TWELVE = 12;
	}
	
	/**
	 * App-defined codes held as plain ints. Nothing links them to the platform's own orientation
	 * values, so compare only against these two constants.
	 */
	public static class Orientation {
		public static final int Landscape = 0;
		public static final int Portrait = 1;
	}
	
	public static class Path {
		/**
		 * Joins the external storage root, a Renvolia folder, the package name and Database. The
		 * joins leave two slashes in a row, which java.io.File collapses when it parses the path.
		 */
		static final String PATH_FOR_DB = Environment.getExternalStorageDirectory().toString() + "/Renvolia/" + ADDApp.getTheApp().getPackageName() + "/" + "/Database/";
		/**
		 * Built the same way as the database path but without the Database folder.
		 */
		static final String PATH_FOR_OTHER_FILES = Environment.getExternalStorageDirectory().toString() + "/Renvolia/" + ADDApp.getTheApp().getPackageName() + "/"+ "/";
		/**
		 * Private, so code outside Path reaches the file name only through getDBPath.
		 */
		private static final String DATABASE_NAME = "RenvoliaStore.sqlite";
		
		/**
		 * mkdirs also creates any missing parent folders, such as Renvolia and the package folder.
		 * It returns false both when the directory already exists and when creation fails. The
		 * result is ignored, so every call returns the same File either way.
		 */
		static File getDBPath(){
			File pathFile = new File(PATH_FOR_DB);
			// Creates the Database directory before building the Database path
			pathFile.mkdirs();			

		    // Only the path object is built here; the SQLite file itself is not created.
		    File database = new File(pathFile, DATABASE_NAME);
		    return	database;	    
		}
	}

	public static class REASON {
		/**
		 * Result code 1, distinct from the platform's Activity.RESULT_OK (-1) and RESULT_CANCELED
		 * (0).
		 */
		public static final int RESULT_CLOSE_ALL = 1;
	}
	/**
	 * Mirrors the nested classes of the generated R imported from renvolia.mobile.app.ASHGuides;
	 * each method returns one R field, so callers can name resources through ADDConstants.CustomR.
	 * Because the ids come back from method calls, they are not compile-time constants and cannot
	 * be used as switch case labels.
	 */
	public static final class CustomR{
		 public static final class attr {
		 }
		 
		 /**
		  * Drawable resource ids; most methods carry their resource's own name.
		  */
		 public static final class drawable {
			 public static final int program(){return R.drawable.program;}
			 
			 public static final int exhibits(){return R.drawable.exhibits;}
			 
			 public static final int map(){return R.drawable.map;}
			 
			 public static final int general(){return R.drawable.general;}
		
			 public static final int mymeeting(){return R.drawable.mymeeting;}
			 
			 public static final int bravuralogo(){return R.drawable.bravuralogo;}
		
			 public static final int defaultadvt(){return R.drawable.defaultadvt;}
			 
			 public static final int scrollviewborder_1(){return R.drawable.scrollviewborder_1;}
			 
				/**
				 * The method name differs from its resource: this returns
				 * list_selector_background_disabled.
				 */
				public static final int menuitem_background_unselected() {
					return R.drawable.list_selector_background_disabled;
				}

				public static final int tab_press() {
					return R.drawable.tab_press;
				}

			 public static final int agenda(){return R.drawable.agenda;}

			 public static final int announcements(){return R.drawable.announcements;}

			 public static final int announcements1(){return R.drawable.announcements1;}

			 public static final int app_icon(){return R.drawable.app_icon;}

			 public static final int appointments(){return R.drawable.appointments;}

			 public static final int apptsbyme(){return R.drawable.apptsbyme;}

			 public static final int apptsforme(){return R.drawable.apptsforme;}

			 public static final int attendees(){return R.drawable.attendees;}

			 public static final int cancelledappts(){return R.drawable.cancelledappts;}

			 public static final int exhibitors(){return R.drawable.exhibitors;}

			 public static final int header(){return R.drawable.header;}

			 public static final int icon(){return R.drawable.icon;}

			 public static final int info(){return R.drawable.info;}

			 public static final int leads(){return R.drawable.leads;}

			 public static final int menuitem_background_focus9(){return R.drawable.menuitem_background_focus9;}

			 public static final int message(){return R.drawable.message;}

			 public static final int messages(){return R.drawable.messages;}

			 public static final int mscan(){return R.drawable.mscan;}

			 public static final int myprofile(){return R.drawable.myprofile;}

			 public static final int myschedule(){return R.drawable.myschedule;}

			 public static final int mystuffs(){return R.drawable.mystuffs;}

			 public static final int notification(){return R.drawable.notification;}

			 public static final int profile(){return R.drawable.profile;}

			 public static final int rejectedappts(){return R.drawable.rejectedappts;}

			 public static final int right(){return R.drawable.right;}

			 public static final int scan(){return R.drawable.scan;}

			 public static final int schedule(){return R.drawable.schedule;}

			 public static final int scheduledappts(){return R.drawable.scheduledappts;}

			 public static final int splash(){return R.drawable.splash;}

			 public static final int timepicker_down_btn(){return R.drawable.timepicker_down_btn;}

			 public static final int timepicker_down_disabled(){return R.drawable.timepicker_down_disabled;}

			 public static final int timepicker_down_disabled_focused(){return R.drawable.timepicker_down_disabled_focused;}

			 public static final int timepicker_down_pressed(){return R.drawable.timepicker_down_pressed;}

			 public static final int timepicker_down_selected(){return R.drawable.timepicker_down_selected;}

			 public static final int timepicker_input(){return R.drawable.timepicker_input;}

			 public static final int timepicker_input_disabled(){return R.drawable.timepicker_input_disabled;}

			 public static final int timepicker_input_pressed(){return R.drawable.timepicker_input_pressed;}

			 public static final int timepicker_input_selected(){return R.drawable.timepicker_input_selected;}

			 public static final int timepicker_up_btn(){return R.drawable.timepicker_up_btn;}

			 public static final int timepicker_up_disabled(){return R.drawable.timepicker_up_disabled;}

			 public static final int timepicker_up_disabled_focused(){return R.drawable.timepicker_up_disabled_focused;}

			 public static final int timepicker_up_pressed(){return R.drawable.timepicker_up_pressed;}

			 public static final int timepicker_up_selected(){return R.drawable.timepicker_up_selected;}

			 public static final int update(){return R.drawable.update;}

			 public static final int syncing(){return R.drawable.syncing;}

			 public static final int user1(){return R.drawable.user1;}

			 public static final int welcomeborder_1(){return R.drawable.welcomeborder_1;}

			 public static final int white(){return R.drawable.white;}

			 public static final int menu1(){return R.drawable.menu1;}

			 public static final int menu2(){return R.drawable.menu2;}

			 public static final int menu3(){return R.drawable.menu3;}

			 public static final int menu4(){return R.drawable.menu4;}

			 public static final int menu5(){return R.drawable.menu5;}

			 public static final int menu6(){return R.drawable.menu6;}

			 public static final int collapsed(){return R.drawable.collapsed;}

			 public static final int expanded(){return R.drawable.expanded;}

			 public static final int list_selector_background(){return R.drawable.list_selector_background;}
		 }

		 /**
		  * View ids, the values findViewById looks up inside an inflated layout.
		  */
		 public static final class id {
			public static final int homegridmenu() {
				return R.id.homegridmenu;
			}

			public static final int MenuImage() {
				return R.id.MenuImage;
			}
			
			public static final int TextView01() {
				return R.id.TextView01;
			}
			
			public static final int ListImage() {
				return R.id.ListImage;
			}

			public static final int menuItemImage() {
				return R.id.menuItemImage;
			}

			public static final int menuItemLabel() {
				return R.id.menuItemLabel;
			}

			public static final int ItemLayout() {
				return R.id.ItemLayout;
			}

			public static final int TRPager() {
				return R.id.TRPager;
			}

			public static final int ButtonNext() {
				return R.id.ButtonNext;
			}

			public static final int ButtonPrev() {
				return R.id.ButtonPrev;
			}

			public static final int increment() {
				return R.id.increment;
			}

			public static final int timepicker_input() {
				return R.id.timepicker_input;
			}

			public static final int decrement() {
				return R.id.decrement;
			}

			public static final int search_editbox() {
				return R.id.search_editbox;
			}

			public static final int image_btn_search() {
				return R.id.image_btn_search;
			}

			public static final int TextViewNotification(){
				return R.id.TextViewNotification;
			}

			public static final int ItemData() {
				return R.id.ItemData;
			}

			 public static final int demo_list_item_description()
			 {
				 return R.id.demo_list_item_description;
			 }
			 public static final int demo_list_item_level()
			 {
				 return R.id.demo_list_item_level;
			 }
			 public static final int demo_list_checkbox()
			 {
				 return R.id.demo_list_checkbox;
			 }
			 public static final int treeview_list_item_frame()
			 {
				 return R.id.treeview_list_item_frame;
			 }
			 public static final int icon_list_item_details()
			 {
				 return R.id.icon_list_item_details;
			 }
			 public static final int treeview_list_item_image()
			 {
				 return R.id.treeview_list_item_image;
			 }
			 public static final int treeview_list_item_image_layout()
			 {
				 return R.id.treeview_list_item_image_layout;
			 }
			 public static final int mainTreeView()
			 {
				 return R.id.mainTreeView;
			 }
			 public static final int bottomNote()
			 {
				 return R.id.bottomNote;
			 }
			 public static final int topNote()
			 {
				 return R.id.topNote;
			 }
			 /**
			  * itemData and ItemData both return R.id.ItemData, so either name gives the same view
			  * id.
			  */
			 public static final int itemData()
			 {
				 return R.id.ItemData;
			 }
			 /**
			  * Maps to R.id.ViewId, whose resource name starts with an upper-case letter.
			  */
			 public static final int viewId()
			 {
				 return R.id.ViewId;
			 }
		 }

		 /**
		  * These return string resource ids, not text; the text still has to be fetched through a
		  * Context or Resources.
		  */
		 public static final class string {
			public static final int hello() {
				return R.string.hello;
			}

			public static final int app_name() {
				return R.string.app_name;
			}			
			
			public static final int RenvoliaStore_onCreate() {
				return R.string.RenvoliaStore_onCreate;
			}

			public static final int RenvoliaStore_onUpgrade() {
				return R.string.RenvoliaStore_onUpgrade;
			}
		}

		/**
		 * Ids of layout XML resources; seachcontrol keeps its resource's spelling so it matches
		 * the R field.
		 */
		public static final class layout {
			public static final int tabhost() {
				return R.layout.tabhost;
			}
			
			public static final int seachcontrol() {
				return R.layout.seachcontrol;
			}
			
			public static final int pager() {
				return R.layout.pager;
			}
			
			public static final int homegridmenu() {
				return R.layout.homegridmenu;
			}
			
			public static final int gridmenulayout() {
				return R.layout.gridmenulayout;
			}

			public static final int number_picker_edit() {
				return R.layout.number_picker_edit;
			}

			public static final int number_picker() {
				return R.layout.number_picker;
			}

			 public static final int demo_list_item()
			 {
				 return R.layout.demo_list_item;
			 }
			 public static final int tree_list_item_wrapper()
			 {
				 return R.layout.tree_list_item_wrapper;
			 }
			 public static final int list_position()
			 {
				 return R.layout.list_position;
			 }
			 public static final int main_demo()
			 {
				 return R.layout.main_demo;
			 }
		}

		/**
		 * The id of a color resource, not a color value; unlike the ints in COLOR, it must be
		 * resolved through Resources.
		 */
		public static final class color {
			public static final int bright_text_dark_focused() {
				return R.color.bright_text_dark_focused;
			}
		}

		public static final class style {
			public static final int ADDTheme() {return R.style.ADDTheme; }
			
			/**
			 * Maps to R.style.treeViewListStyle, whose resource name starts with a lower-case
			 * letter.
			 */
			public static final int TreeViewListStyle(){return R.style.treeViewListStyle;}
		}

		/**
		 * TreeViewList() returns the int[] of attribute ids passed to obtainStyledAttributes; each
		 * TreeViewList_ method returns an index into the TypedArray that call yields, not an
		 * attribute id.
		 */
		public static final class styleable {
			public static final int TreeViewList_collapsible(){return R.styleable.TreeViewList_collapsible;}
			
			public static final int[] TreeViewList(){return R.styleable.TreeViewList;}
			
			public static final int TreeViewList_handle_trackball_press(){return R.styleable.TreeViewList_handle_trackball_press;}
			
			public static final int TreeViewList_indent_width(){return R.styleable.TreeViewList_indent_width;}
			public static final int TreeViewList_indicator_background(){return R.styleable.TreeViewList_indicator_background;}
			public static final int TreeViewList_indicator_gravity(){return R.styleable.TreeViewList_indicator_gravity;}
			
			public static final int TreeViewList_row_background(){return R.styleable.TreeViewList_row_background;}
			public static final int TreeViewList_src_collapsed(){return R.styleable.TreeViewList_src_collapsed;}
			public static final int TreeViewList_src_expanded(){return R.styleable.TreeViewList_src_expanded;}
			
		}
	   }
}
