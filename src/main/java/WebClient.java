/*
 * Runs a MIDlet that starts a browser application and restores its screens across pause and
 * resume. The constructor stores the MIDlet in a static field. The first startApp does one-time
 * setup in this order: config store, display, browser, config load, font size, main screen. Later
 * startApp calls after pauseApp choose which screen to show again, using restoreScreen and the
 * browser's pageOpen flag. destroyApp asks the main screen to save. The static string tables hold
 * the user-facing text; for example, errorMessages[0] supplies the title of the startup error
 * alert.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class WebClient extends MIDlet
{

	/**
	 * Assigned in the constructor, so it refers to the most recently constructed WebClient and is
	 * null until then.
	 */
	public static WebClient instance;

	//MIDlet 切入切出用
	public Display display;
	/**
	 * Guards the one-time setup in startApp. It is cleared before the setup runs, so a setup that
	 * throws is not attempted again on later startApp calls.
	 */
	private boolean firstStart = true;
	/**
	 * Read only when resuming from a pause. When true, the screen is chosen from the browser state
	 * and the current displayable. When false, the browser is shown directly if it exists. The
	 * shown code never writes it.
	 */
	public  boolean restoreScreen = false;
	/**
	 * Written once, during the first startApp, from the result of ConfigStore.load.
	 */
	public  boolean configLoaded = false;


	/**
	 * Stays null if setup throws before construction. The startup error handler and destroyApp
	 * both test for that.
	 */
	public static MainScreen mainScreen = null;
	/**
	 * Null if setup throws before the Browser constructor returns. Both resume branches check for
	 * that case.
	 */
	public Browser browser;


	//菜单项目
	public static final String[] menuItems = {
			"Open", "Navigation", "Tools", "Phone", "Settings", "Exit", "Start Page",
			"Enter Address", "Quick Search", "Bookmarks", "Search", "Site", "Help", "Refresh", "Back", "Forward",
			"Save Target As", "General Settings", "Display Settings", "Network Settings", "Browser Settings ",
			"Forward", "Back", "Window ", "Next", "Previous", "New Tab", "Close Current", "Background", "New Tab",
			"Open", "Add Bookmark", "Refresh", "Send Sms", "Personal Settings", "Copy", "Selected Text",
			"Selected Link", "Current Screen", "File Browser", "File", "Download Manager", "Save Target As",
			"Shortcuts", "Restore Default", "Clear", "Find ", "Image Zoom", "Page Content", "Save to Online Disk",
			"Call", "Skin", "Switch", "Screen Rotate", "Check the network", "Minimize", "Close Others", "Save Picture",
			"Close", "History", "Shortcut Menu", "Font Size", "Large Fonts", "Medium Fonts", "Small Fonts", "",
			"Auto Refresh", "Send URL"
	};


	//按钮标签
	public static final String[] commonButtons = {"Menu", "Cancel", "Save", "Forward", "Back", "OK", "", "Back", "Switch",
			"Choose"};
	/**
	 * Like the other tables, entries are identified only by position, so inserting or removing one
	 * shifts every later index.
	 */
	public static final String[] editMenu = {"OK", "Cancel", "Empty", "Paste", "Input History"};
	/**
	 * Holds fifteen slots, of which only the first five have text. The empty strings keep the
	 * later positions occupied.
	 */
	public static final String[] loadingMessages = {"[ ! ] Connecting", "Receive Data ", "Download Pictures ", "Open the Page ",
			"Wait for Refresh", "", "", "", "", "", "", "", "", "", ""};

	//错误提示
	 public static final  String[] errorMessages = {"JAVA Error Occurred", "", "", "",
			"Low Memory! Please clear cache, or close unwanted tab", "RMS Storage"};

	//页面错误
	 public static final  String[] pageErrorTexts = {"Page Load Error", "Error Code\uff1a", "Response Code:",
			"* Please check whether the Network Configuration is correct",
			"* This site may be temporarily unavailable or too busy, please try again later",
			"Please try the following steps:", "Back", "Retry", "Check your network", "Search Try"};



		 /**
		  * Option names and their values share one flat array. For example, "Font Size" at index 0
		  * is followed by its choices "Small", "Medium" and "Large" at indexes 1 to 3.
		  */
		 public static final  String[] settingsLabels = {"Font Size", "Small", "Medium", "Large", "Picture Quality", "No Image", "Micro",
			"Low Color", "Standard", "Full Color ", "Network Mode", "Monternet", "Direct Internet", "Cache Pages ",
			"Sub-Text", "Download Block", "Use Default Browser", "HTTP", "Pre-Read Type", "Clear", "Open", "",
			"Smooth Scrolling", "Full-Screen Browser", "General Settings", "Save Successful", "Secondary Connection",
			"Save login Info", "Auto Login", "Browser Type", "User-Agent", "WAP Compression Transit", "Browser",
			"Page Optimization", "Content Folding", "Do Not Use Sub-para", "Do Not Use", "UA Type",
			"Shadow Connection (Only for Sony Ericsson non-touch screen phones)", "Background Light Settings",
			"Rotate Settings", "Left Horizontal Screen ", "Right Horizontal Screen", "Scroll Bar Settings",
			"Do Not Set", "Proxy Settings", "Default Proxy", "Pop-up Information", "Do Not Receive", "Receive"};


	//界面元素
	public static final  String[] uiStrings = {"Button", "Reset", "Navrel", "Search", "", "Please Select", "Network Normal",
			"Check Network Settings,Try again for completion of the Ucweb Initialization",
			"UCWEB proposal to withdraw from and re-initialized ", "Bookmarks", "History", "More", "Empty key",
			"Tip: Less available storage space, please timely clean-up disk data! ", "", "", "", "",
			"\u201cOK\" to call the built-in browser to download, instant installation; click OK to continue, NOKIA s40 mobile phones needs to withdraw from the process to download. \"Cancel\" will use HTTP to download and can not immediately install",
			"Unnamed", "Please enter keywords", "Traffic Statistics", "Image", "Mobile Phone Number", "Message Content",
			"Send", "Tell To Friends",
			"UCWEB browser allows mobile phone change to computer! WWW stations and WAP rapid tour stops, music, pictures, web pages easy to download, E-mail feature allows you to send and receive free, strong recommendation!! In wap.browser.example download.",
			"Send SMS", "Tips", "\"EXIT ? \" This is UCWEB 6.5 by Navrel", "Pixel", "Tips", "Copy Failure!",
			"The contents of the clipboard is empty!", "Clipboard", "OK", "Modify", "Delete", "Delete All", "Back",
			"Login", "Page Info", "Page URL", "Link URL", "Image URL", "Available Memory", "Total Memory",
			"Operation Successful! ", "Confirmation to do this? ", "Operation Failed!", "Browse....",
			"No Input Records!", "Page URL :", "Focus Picture URL:", "The focus of the link URL:", "Page Title:",
			"Number of Images:", "Number of Objects:", "Total Memory :", "Available Memory:", "From", "Download",
			"Page Cache", "Input History", "Visited History", "Traffic", "COOKIES", "Clear Success!", "Editor", "Error",
			"Search Engine", "Limit the Number of Window",
			"\u201cOK\" to call the built-in browser to download, instant installation; click OK to continue, NOKIA s40 mobile phones needs to withdraw from the process to download. \"Cancel\" will use HTTP to download and can not immediately install",
			"Hey, I play UCWEB browser, Internet reading news, read novels, download music videos, fast and provincial traffic, recommend that you also look http://wap.browser.example",
			"Image", "Screen Adaptation", "File Name", "Installation", "Open", "Save", "Cancel",
			": To download and install with default phone browser ",
			": With its own browser to download and open the file",
			": To quit UCWEB and download and save files to your phone ", "Tips",
			": To download and install with default phone browser ",
			": With its own browser to download and open the file", "Preview: Directly view the file contents ",
			": Not recommended options for advanced users only ", "(Recommended)", "(Not Recommended)",
			"Please enter the refresh interval (seconds)", "Set time interval of less than 30 or greater than 999",
			"UCWEB restore original settings to identify and delete all user data?"};

	//书签栏
	public static final String[] bookmarkStrings = {"Bookmarks", "Menu", "Back", "Open", "Added", "Add Bookmark", "Added Directory",
			"Management", "Editor", "Move", "Down", "Goto Directory", "Synchronization Manager", "Delete", "Delete All",
			"Export", "Import", "Add Bookmark", "Contents", "Title", "Path ", "Save", "Edit Bookmark",
			"Modify Directory", "OK", "Confirmed to delete a bookmark?", "Contents", "/",
			"Confirmed to delete all bookmarks?", "Enter incomplete, please fill it out completely and continue!",
			"Synchronize Bookmarks", "Open in Background",
			"Bookmark of the same name already exists, do you want to overwrite the original bookmark?"};

	public static final String[] updateStrings = {"Check for Updates", "See Details", "Server busy, please wait to update! ",
			"Upgrade package download address (Download with built-in browser ):", "Update Failed",
			"Download the Installation Guide Address", "Client Upgrade"};

	//快捷键设置
	public static final String[] shortcutStrings = {"Restore Default", "Empty key", "The shortcut keys can not be changed!",
			"Save Successful!"};

	public static final String[] omaStrings = {"OMA Download", "Oma agreement to determine through the download files?", "Type",
			"Name", "Size", "Vendor", "ObjectURI", "InstallNotifyURI", "NextURI", "InstallParam",
			"OMA Description Error\uff0cOjbect URL Does Not Exist"};

	//文件浏览器字符串
	public static final String[] fileStrings = {"File System", "Back", "Menu", "Open", "Delete", "Copy", "Paste", "Rename",
			"Operation", "Property", "Location", "Size", "Modified", "Readable", "Writtable", "Hide", "Name",
			"Copied successfully, select the folder and paste.", "Please copy files!", "Select Directory", "Exit",
			"Select File ", "File Operation Failed!", "Download", "File Name", "Please enter the file name",
			"Save Path", "Please select the directory", "Save", "* Please check, the file name is too long",
			"* Please check the file name, it contains special characters",
			"File already exists, if want to save, please modify the file name!", "Failed to create file\uff1a",
			"Proposal to modify the file permissions browser.", "Please try another directory"};

    //下载管理器字符串
	public static final String[] downloadStrings = {"Switch", "Exit Management", "Download Manager", "Stop Download",
			"Resume Download", "Re-download", "Delete Tasks", "Wait", "Stoppped", "Completed", "Error",
			"Delete the source file", "The task has already been downloaded ", "Downloading Task", "", "More Info",
			"Save Path", "File Size", "Already Downloaded", "Speed", "File Browser", "Support for HTTP ", "Delete All",
			"Failed to create file", "Uploading..", "Insufficient Disk Space", "Surplus", "New Download ",
			"Downloading", "Downloaded"};

	//皮肤名称
	public static final  String[] skinNames = {"Skin", "Black", "Pink", "Classic", "Night Mode"};



	public static final  String[] splashStrings = {"[ + ] ", " UCWEB by NAVREL", "Configuration Data", " Dynamic Data", "Updating",
			"Upgrading Data", "Enter the Matrix", "Cancel", "Configuring Network", "Welcome to UCWEB By NAVREL",
			" Start", "Network Configured", "Welcome to UCWEB 6.5 Navrel", "Auto Refresh in UCWEB Java Version",
			"Superb download block feature, with large file downloading", "Never seen before Download Block feature",
			"Network Failure", "Contact the local operators on the proposed opening of GPRS-related businesses.",
			"Mobile Card:", "Unicom Card:", "Telecom Cards:", "tel:10086", "tel:10010", "tel:10000",
			"Click here for dial-up", "Click here to enter Home"};


	/**
	 * Repeats "OK", "Empty" and "Back" from other tables. Each table is indexed on its own, so the
	 * copies are independent.
	 */
	public static final  String[] tabMenuStrings = {"OK", "Open New Tab ", "Symbol / Paste", "Empty", "Back", "Delete"};

	/**
	 * Nine hint texts, each tied to a keypad key or key combination.
	 */
	public static final  String[] tipStrings = {"Press '0' key shortcut to enter the Start/Home Page",
			"Press '9' key to move forward", "Press '7' key to come back", "Press * button to refresh immediately",
			"Press '1' key in new window", "Press '3' key to switch windows", "Press '# +2' button to open a bookmark",
			"Press '1' key to open a new window", "Press '#4' key to bookmark "};

	/**
	 * Publishing the instance here makes WebClient.instance usable before the platform first calls
	 * startApp.
	 */
	public WebClient()
	{
		instance = this;
	}




	/**
	 * 启动程序
	 */
	protected void startApp()
	{
		// The platform calls startApp on the first launch and again on every resume, so setup is
		// limited to the first call.
		if (firstStart)
		{
			firstStart = false;
			try
			{
				Runtime.getRuntime().totalMemory();

				// ConfigStore.init receives this MIDlet before ConfigStore.load is called. The
				// load step reads the static MainScreen.address before any MainScreen object has
				// been constructed here.
				ConfigStore.init(this);
				// The display is obtained before the browser is constructed and before any screen
				// is set current.
				display = Display.getDisplay(this);
				browser = new Browser(this);


				// The boolean result is kept in configLoaded and is also passed to
				// mainScreen.show.
				configLoaded = ConfigStore.load(MainScreen.address);

				browser.setFontSize(1);
			    // Created only after the browser exists and setFontSize(1) has run. Being static, it is
			    // shared by all code that reads WebClient.mainScreen.
			    mainScreen = new MainScreen(this);
			    mainScreen.show(configLoaded);
			}
			catch (Throwable e)
			{
				// Setup failed: the error is shown, over the main screen when it exists
				display = Display.getDisplay(this);
				// Catching Throwable also covers Errors such as OutOfMemoryError raised during
				// setup. The alert shows e.toString() as its text under the errorMessages[0]
				// title.
				Alert error = new Alert(errorMessages[0], e.toString(), null, AlertType.ERROR);
				// A non-null mainScreen means the failure happened after the screen was
				// constructed, for example inside show.
				if (mainScreen != null)
				{
					// With the two-argument form, the main screen becomes current once the alert
					// is dismissed.
					display.setCurrent(error, mainScreen);
				}
				else
				{
					// With no main screen, the alert is set on its own, and MIDP decides what
					// follows its dismissal.
					display.setCurrent(error);
				}
			}
		}
		// The field defaults to false, so the first launch skips this restore block. Only a prior
		// pauseApp enables it.
		if (paused)
		{
			// In this branch the browser wins only when it has a page open. Otherwise the choice
			// falls to the current displayable.
			if (restoreScreen)
			{
				// The browser is shown only when it exists and its pageOpen flag is set. Otherwise the
				// choice depends on what is current.
				if (browser != null &&  browser.pageOpen)
				{
					display.setCurrent(browser);
				}
				else
				{
					// This can be null if nothing was ever set current, for example when setup
					// failed before any screen was shown.
					Displayable d = display.getCurrent();
					// 当前屏幕不是浏览器界面时恢复当前屏幕
					if (d != null && !(d instanceof Browser))
					{
						// The non-browser screen that was current at pause is passed to setCurrent
						// again.
						display.setCurrent(display.getCurrent());
					}
					// 否则回到主界面
					else
					{
						// Reached both when nothing is current and when the current screen is a
						// Browser whose pageOpen flag is off.
						display.setCurrent(mainScreen);
					}
				}
			}
			else if (browser != null)
			{
				// Without restoreScreen, the browser is shown whenever it exists, whatever its
				// pageOpen value. If it is null, nothing is set current.
				display.setCurrent(browser);
			}
		}
		// Cleared on every startApp, including the first, so each restore requires a new pauseApp.
		paused = false;
	}

	// 用于暂停的状态保存
	private boolean paused;

	/**
	 * Pausing only records the flag. No screen is changed and no resource is released here, and
	 * all restore work happens in the next startApp.
	 */
	protected void pauseApp()
	{
			paused = true;
	}


	/**
	 * Called by the platform when the MIDlet ends.
	 */
	protected void destroyApp(boolean unconditional)
	{
	     // The unconditional argument is not consulted. save() is called whenever the main screen exists.
	     if (mainScreen != null)
	     {
	     	mainScreen.save();
	     }
	}
}
