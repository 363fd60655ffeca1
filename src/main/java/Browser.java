/*
 * Fetches a web page over HTTP on a background thread and lays it out on a form as plain text
 * items and hyperlink items. open pushes an address onto history and calls load, which clears the
 * form and starts run. run downloads the body or builds an error text, then show parses it through
 * page, put and flush. load and show are synchronized, and show compares the address by reference,
 * so only the newest load reaches the form. Choosing a link opens its resolved address, and Back
 * pops history and reloads the previous entry or returns to the main screen.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

/**
 * The browser screen: fetches a page over HTTP and shows its title, its text and its links.
 */
public class Browser extends Form implements CommandListener, ItemCommandListener, Runnable
{

	/**
	 * True while a page that the user opened is shown; false once Back has returned to the main screen.
	 */
	public boolean pageOpen;

	private final WebClient midlet;
	final Command back = new Command(WebClient.menuItems[14], Command.BACK, 1);
	final Command openLink = new Command(WebClient.menuItems[0], Command.ITEM, 1);
	/**
	 * Null until setFontSize is called; every item appended to the form takes this font.
	 */
	private Font font;
	// The addresses opened, the one shown last
	private final Vector history = new Vector();
	// Each link item of the page, with its resolved address
	private final Hashtable links = new Hashtable();
	// The address that is loading or shown
	private String url;
	// Page text not yet on the form, and the last character put, across items
	private final StringBuffer text = new StringBuffer();
	private char last;

	public Browser(WebClient midlet)
	{
		super(WebClient.loadingMessages[0]);
		this.midlet = midlet;
		addCommand(back);
		setCommandListener(this);
	}

	/**
	 * The font size of page text, by its label in WebClient.settingsLabels: 1 Small, 2 Medium, 3 Large.
	 */
	public void setFontSize(int size)
	{
		// Any size other than 2 or 3, including 0 or a negative one, gives the small font.
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				size == 3 ? Font.SIZE_LARGE : size == 2 ? Font.SIZE_MEDIUM : Font.SIZE_SMALL);
	}

	/**
	 * Opens an address: the browser becomes current and the page loads on a thread of its own.
	 */
	public void open(String address)
	{
		// Each address opened, whether typed or reached through a link, is pushed here; the last
		// entry is the page shown.
		history.addElement(address);
		load(address);
	}

	private synchronized void load(String address)
	{
		// Stored before the thread starts, so run reads this address; show then compares against
		// it by identity to drop the results of loads that were superseded.
		url = address;
		deleteAll();
		links.clear();
		setTitle(WebClient.loadingMessages[0]);
		// Set synchronously, before any network work, so callers see the page as open at once.
		pageOpen = true;
		midlet.display.setCurrent(this);
		new Thread(this).start();
	}

	public void run()
	{
		String address = url;
		String html = null;
		String error = null;
		HttpConnection c = null;
		try
		{
			// Any failure here or while reading, including a malformed address, lands in the catch
			// below and becomes the error text.
			c = (HttpConnection) Connector.open(address);
			int code = c.getResponseCode();
			if (code == HttpConnection.HTTP_OK)
			{
				InputStream in = c.openInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				// Reads the whole body into memory in 1024-byte chunks until the end of the
				// stream.
				for (int n; (n = in.read(buffer)) != -1; )
				{
					out.write(buffer, 0, n);
				}
				in.close();
				// The body is decoded as UTF-8 whatever charset the server declares.
				html = new String(out.toByteArray(), "UTF-8");
			}
			else
			{
				error = WebClient.pageErrorTexts[2] + code;
			}
		}
		catch (Exception e)
		{
			error = WebClient.pageErrorTexts[1] + e.getMessage();
		}
		// Closing has its own try, so a failing close cannot replace the page or error already
		// obtained.
		try
		{
			if (c != null)
			{
				c.close();
			}
		}
		catch (Exception e)
		{
		}
		show(address, html, error);
	}

	private synchronized void show(String address, String html, String error)
	{
		// A newer address has begun loading since
		if (address != url)
		{
			return;
		}
		// Resetting to a newline makes put drop white space at the start of the page, as at any
		// line start.
		last = '\n';
		if (html != null)
		{
			page(address, html);
		}
		else
		{
			setTitle(WebClient.pageErrorTexts[0]);
			// The error text goes straight into the buffer, not through put, so its newlines are
			// kept and it becomes a single item.
			text.append(error).append('\n').append(WebClient.pageErrorTexts[5]).append('\n')
					.append(WebClient.pageErrorTexts[3]).append('\n').append(WebClient.pageErrorTexts[4]);
		}
		flush();
	}

	// The page on the form: the title, the text between the tags, each <a href> as a hyperlink
	private void page(String address, String html)
	{
		// Tag names, attributes and closing tags are searched in this lower-case copy; text and
		// attribute values are cut from html at the same positions.
		String lower = html.toLowerCase();
		String title = address;
		String href = null;
		int i = 0;
		while (i < html.length())
		{
			char ch = html.charAt(i++);
			if (ch != '<')
			{
				// Control characters and newlines become spaces, which put then collapses.
				put(ch <= ' ' ? ' ' : ch);
				continue;
			}
			// A '<' with no later '>' ends parsing, and the rest of the page is dropped.
			int end = html.indexOf('>', i);
			if (end < 0)
			{
				break;
			}
			String tag = lower.substring(i, end);
			// Scanning starts at 1 so a leading '/' stays in the name; it stops at white space or
			// '/', so "br/" gives "br" and "/p class=x" gives "/p".
			int k = 1;
			while (k < tag.length() && tag.charAt(k) > ' ' && tag.charAt(k) != '/')
			{
				k++;
			}
			String name = tag.substring(0, Math.min(k, tag.length()));
			String bare = name.startsWith("/") ? name.substring(1) : name;
			if (name.equals("title") || name.equals("script") || name.equals("style"))
			{
				// Their content is no page text; the title's names the page
				int close = lower.indexOf("</" + name, end);
				if (close < 0)
				{
					close = html.length();
				}
				if (name.equals("title"))
				{
					title = html.substring(end + 1, close).trim();
				}
				// i becomes close, so the next pass reads the closing tag itself, which matches no
				// case and is skipped; with no closing tag, i reaches the end.
				end = close - 1;
			}
			else if (name.equals("a"))
			{
				// Text before the link becomes its own item, so the link gets only the text up to
				// its </a>.
				flush();
				href = href(html.substring(i, end), tag);
			}
			else if (name.equals("/a") && href != null)
			{
				// The text buffered since <a> is the link's label; a </a> with no href before it
				// skips this branch, and its text stays as plain text.
				StringItem link = new StringItem(null, text.toString(), Item.HYPERLINK);
				text.setLength(0);
				link.setFont(font);
				link.setDefaultCommand(openLink);
				link.setItemCommandListener(this);
				// The item object is the key, so commandAction can find the address of the chosen
				// link.
				links.put(link, resolve(address, href));
				append(link);
				href = null;
			}
			else if (" p br div li h1 h2 h3 h4 h5 h6 tr ".indexOf(" " + bare + " ") >= 0)
			{
				// Block tags end a line whether they open or close; for example, "<p>Hello \n
				// world</p>" yields "Hello world" followed by one newline.
				put('\n');
			}
			i = end + 1;
		}
		// Without a title element, the address names the page.
		setTitle(title);
	}

	// The value of a tag's href attribute, null when it has none; lower is the tag in lower case
	private static String href(String tag, String lower)
	{
		int k = lower.indexOf("href=");
		if (k < 0)
		{
			return null;
		}
		// For a href="second.html", k points at href=, and the value cut from the original-case
		// tag starts with the quote, which is dropped next.
		String value = tag.substring(k + 5);
		char quote = value.length() > 0 ? value.charAt(0) : ' ';
		if (quote == '"' || quote == '\'')
		{
			value = value.substring(1);
		}
		else
		{
			quote = ' ';
		}
		// Quoted values end at the matching quote and bare ones at the first space; when none is
		// found, the value runs to the end of the tag.
		int end = value.indexOf(quote);
		return end < 0 ? value : value.substring(0, end);
	}

	// A link's address: a full one as it is, "/..." on the page's host, any other in the page's folder
	static String resolve(String page, String href)
	{
		if (href.indexOf("://") >= 0)
		{
			return href;
		}
		// host is the index just past "://"; an end at or before it means the page address has no
		// path to cut.
		int host = page.indexOf("://") + 3;
		int end = href.startsWith("/") ? page.indexOf('/', host) : page.lastIndexOf('/') + 1;
		if (end <= host)
		{
			return page + (href.startsWith("/") ? "" : "/") + href;
		}
		return page.substring(0, end) + href;
	}

	// One character of page text: white space runs become one space, and no line is left empty
	private void put(char ch)
	{
		// White space at the start of a line, repeated spaces and a newline right after a newline
		// are all dropped.
		if (last == '\n' && ch <= ' ' || last == ' ' && ch == ' ')
		{
			return;
		}
		text.append(ch);
		last = ch;
	}

	// The text gathered so far goes on the form in the chosen font
	private void flush()
	{
		if (text.length() > 0)
		{
			StringItem item = new StringItem(null, text.toString());
			item.setFont(font);
			append(item);
			text.setLength(0);
		}
	}

	public void commandAction(Command c, Item item)
	{
		// The map holds only link items, each with its address already resolved, so opening one
		// pushes it like any other address.
		open((String) links.get(item));
	}

	// Back: the previous page, or the main screen when there is none
	public void commandAction(Command c, Displayable d)
	{
		// The last entry is the page shown, so it goes first; the one below it is the previous
		// page.
		history.removeElementAt(history.size() - 1);
		if (history.isEmpty())
		{
			pageOpen = false;
			midlet.display.setCurrent(WebClient.mainScreen);
		}
		else
		{
			// load, not open, so the previous address is shown again without being pushed a second
			// time.
			load((String) history.lastElement());
		}
	}
}
