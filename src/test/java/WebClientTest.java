/*
 * Runs the MIDlet end to end against a local HTTP server that serves two linked pages under /dir
 * and answers anything else with a 404 and the body "gone". The tests share one MIDlet and its
 * state, so each leaves the main screen current for the next, and the page tests press Back until
 * history is empty. Expected texts join the browser's item texts with '|', which shows where text
 * and link items were split.
 */
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.StringItem;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Starts the MIDlet once in MicroEmulator, headless, and drives its screens through their
 * command listeners, on pages served from 127.0.0.1. The tests run in name order; Exit is last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WebClientTest
{
	static WebClient midlet;
	static String site;

	@BeforeClass
	public static void start() throws Exception
	{
		// Port 0 lets the system choose a free port; site is built from the one actually bound.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String page = path.equals("/dir/first.html")
					? "<html><head><title>First</title><style>p { }</style></head><body><p>Hello \n  world</p>"
							+ "<script>var hidden;</script><a href=\"second.html\">Next</a></body></html>"
					: path.equals("/dir/second.html") ? "<title>Second</title><h1>Second page</h1>" : null;
			byte[] body = (page == null ? "gone" : page).getBytes("UTF-8");
			exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		site = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// Record storage in memory starts empty on each run, which is why test1Start expects no
		// saved configuration and the welcome alert.
		org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "WebClient"});
		midlet = WebClient.instance;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Polls up to 100 times with 100 ms sleeps, about ten seconds, then fails if the condition
		// still does not hold.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	// Opens an address from the main screen, as the user does, and waits for its page
	static void open(String address, String title) throws InterruptedException
	{
		WebClient.mainScreen.addressField.setString(address);
		WebClient.mainScreen.commandAction(WebClient.mainScreen.open, WebClient.mainScreen);
		// Checked right after the command, with no wait, because load sets pageOpen before the
		// page thread starts.
		assertTrue(midlet.browser.pageOpen);
		waitFor(() -> midlet.display.getCurrent() == midlet.browser);
		waitFor(() -> title.equals(midlet.browser.getTitle()));
	}

	static String shown()
	{
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < midlet.browser.size(); i++)
		{
			// Every item on the browser form is a StringItem, links included, and '|' marks the
			// end of each.
			text.append(((StringItem) midlet.browser.get(i)).getText()).append('|');
		}
		return text.toString();
	}

	static void back()
	{
		midlet.browser.commandAction(midlet.browser.back, midlet.browser);
	}

	@Test
	public void test1Start() throws Exception
	{
		assertFalse(midlet.configLoaded);
		waitFor(() -> midlet.display.getCurrent() instanceof Alert);
		Alert welcome = (Alert) midlet.display.getCurrent();
		assertEquals(WebClient.splashStrings[9], welcome.getString());
		waitFor(() -> midlet.display.getCurrent() == WebClient.mainScreen);
		assertEquals("http://", WebClient.mainScreen.addressField.getString());
	}

	@Test
	public void test2Open() throws Exception
	{
		open(site + "dir/first.html", "First");
		// The style and script contents are skipped, white space collapses, </p> ends the line and
		// the link becomes a second item.
		assertEquals("Hello world\n|Next|", shown());
		back();
		assertFalse(midlet.browser.pageOpen);
		waitFor(() -> midlet.display.getCurrent() == WebClient.mainScreen);
	}

	@Test
	public void test3FollowLinkAndBack() throws Exception
	{
		open(site + "dir/first.html", "First");
		// Item 1 is the link item, after the text item at index 0.
		midlet.browser.commandAction(midlet.browser.openLink, midlet.browser.get(1));
		waitFor(() -> "Second".equals(midlet.browser.getTitle()));
		assertEquals("Second page\n|", shown());
		back();
		// The first Back pops second.html and reloads first.html, so the page stays open; the
		// second Back empties history.
		waitFor(() -> "First".equals(midlet.browser.getTitle()));
		assertTrue(midlet.browser.pageOpen);
		back();
		assertFalse(midlet.browser.pageOpen);
		waitFor(() -> midlet.display.getCurrent() == WebClient.mainScreen);
	}

	@Test
	public void test3LinkAddresses()
	{
		assertEquals("http://b/c", Browser.resolve("http://h/d/p", "http://b/c"));
		assertEquals("http://h:1/x", Browser.resolve("http://h:1/d/p", "/x"));
		assertEquals("http://h:1/x", Browser.resolve("http://h:1", "/x"));
		assertEquals("http://h/d/x", Browser.resolve("http://h/d/p", "x"));
		assertEquals("http://h/x", Browser.resolve("http://h", "x"));
	}

	@Test
	public void test4PageError() throws Exception
	{
		String tail = WebClient.pageErrorTexts[5] + "\n" + WebClient.pageErrorTexts[3] + "\n" + WebClient.pageErrorTexts[4] + "|";
		open(site + "missing", WebClient.pageErrorTexts[0]);
		assertEquals(WebClient.pageErrorTexts[2] + "404\n" + tail, shown());
		back();
		// Binding and then closing a socket gives a local port with no listener, so the connection
		// is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		open("http://127.0.0.1:" + closed.getLocalPort() + "/", WebClient.pageErrorTexts[0]);
		// shown() is also the assertion message, so a mismatch reports the page text.
		assertTrue(shown(), shown().startsWith(WebClient.pageErrorTexts[1] + "Connection refused"));
		assertTrue(shown().endsWith(tail));
		back();
	}

	@Test
	public void test5PauseAndResume() throws Exception
	{
		MainScreen main = WebClient.mainScreen;
		waitFor(() -> midlet.display.getCurrent() == main);
		midlet.pauseApp();
		midlet.startApp();
		// restoreScreen is false: the browser comes back whenever it exists
		waitFor(() -> midlet.display.getCurrent() == midlet.browser);
		// assertSame checks that restarting reuses the existing main screen instead of building
		// another.
		assertSame(main, WebClient.mainScreen);
	}

	@Test
	public void test6Exit() throws Exception
	{
		WebClient.mainScreen.addressField.setString(site + "saved");
		// Exit copies the field into address before the MIDlet is destroyed; load then reads the
		// stored record back.
		WebClient.mainScreen.commandAction(WebClient.mainScreen.exit, WebClient.mainScreen);
		StringBuffer address = new StringBuffer();
		assertTrue(ConfigStore.load(address));
		assertEquals(site + "saved", address.toString());
	}
}
