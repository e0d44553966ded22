/*
 * These tests drive GTerm only through its public calls, then inspect the Swing components it
 * builds: a scroll pane whose view is a panel holding printed text as non-editable JTextFields,
 * alongside entries, buttons and images. Helpers walk that component tree, answer modal dialogs
 * from a side thread, and open frames that have settled before any test reads screen coordinates.
 * Each test makes its own GTerm in gt, and closeWindow disposes every window afterwards so frames
 * and dialogs do not carry over.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/* One test for each job GTerm offers its callers, then the rules and error paths those jobs rest on */
public class GTermTest
{
	/**
	 * Gives the image and file chooser tests real files, removed after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private GTerm gt;

	@After
	public void closeWindow()
	{
		// Disposes every window, not only gt, so dialogs and frames discarded by openSettled's
		// retries are closed too.
		for(Window w : Window.getWindows())
			w.dispose();
	}

	/* A handler for buttons: getMethod finds only public methods of a public class */
	public static class Counter
	{
		public int clicks;

		public void hit() { clicks++; }
	}

	/**
	 * Assumes the scroll pane is the content pane's first component and the panel is its viewport
	 * view; every helper below rests on that.
	 */
	private JScrollPane scroller() { return (JScrollPane) gt.getContentPane().getComponent(0); }

	private JPanel pane() { return (JPanel) scroller().getViewport().getView(); }

	/* The first printed (not editable) text field showing this text */
	private JTextField printed(String text)
	{
		// Printed text is told apart from entries by being non-editable, and the match is exact
		// after tab expansion, so callers pass text such as "a    b".
		for(Component c : pane().getComponents())
			if(c instanceof JTextField && !((JTextField) c).isEditable() && ((JTextField) c).getText().equals(text))
				return (JTextField) c;
		throw new AssertionError("not printed: " + text);
	}

	/* The first component of this type below root, or the button with this caption */
	private static <T extends Component> T find(Container root, Class<T> type, String caption)
	{
		for(Component c : root.getComponents())
		{
			// The caption test casts to JButton, so a caption is only passed with JButton.class;
			// the search is depth-first and returns the first match in component order, or null.
			if(type.isInstance(c) && (caption == null || caption.equals(((JButton) c).getText())))
				return type.cast(c);
			if(c instanceof Container)
			{
				T t = find((Container) c, type, caption);
				if(t != null)
					return t;
			}
		}
		return null;
	}

	/* A dialog blocks the calling thread, so it is answered from another one once it shows */
	private static void answer(Consumer<JDialog> action)
	{
		new Thread(() ->
		{
			// Polls for up to 500 tries of 20 ms, about ten seconds; if no dialog shows by then
			// the thread ends and the test's dialog call stays blocked.
			for(int tries = 0; tries < 500; tries++)
			{
				for(Window w : Window.getWindows())
					if(w instanceof JDialog && w.isShowing())
					{
						// Acts on the event thread, and the return handles just one dialog, so a
						// test calls answer once per dialog, before the call that opens it.
						SwingUtilities.invokeLater(() -> action.accept((JDialog) w));
						return;
					}
				try { Thread.sleep(20); } catch(InterruptedException e) { return; }
			}
		}).start();
	}

	/* With no window manager, X now and then moves a new frame to 0,0 just after it shows: for the tests
	 * that use the screen, each frame is given time to settle, and a few are tried; the Robot is handed back */
	private Robot openSettled(int width, int height) throws Exception
	{
		Robot robot = new Robot();
		// The first pass always runs because gt starts null; after five frames at 0,0 the last one
		// is kept and the test goes on.
		for(int tries = 0; tries < 5 && (gt == null || gt.getLocation().equals(new Point(0, 0))); tries++)
		{
			if(gt != null)
				gt.dispose();
			gt = new GTerm(width, height);
			Thread.sleep(300);
			robot.waitForIdle();
		}
		return robot;
	}

	/**
	 * Captions come from UIManager so the right button is found whatever the look and feel's
	 * wording; a missing button makes find return null and doClick throw.
	 */
	private static void press(JDialog d, String uiKey) { find(d, JButton.class, UIManager.getString(uiKey)).doClick(); }

	@Test
	public void opensCentredWindowWithWhiteScrollableArea() throws Exception
	{
		openSettled(300, 200);
		assertTrue(gt.isShowing());
		assertEquals(300, scroller().getPreferredSize().width);
		assertEquals(200, scroller().getPreferredSize().height);
		assertEquals(Color.white, pane().getBackground());
		Rectangle screen = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
		Rectangle frame = gt.getBounds();
		// A one-pixel delta allows for rounding when the frame is centred.
		assertEquals(screen.getCenterX(), frame.getCenterX(), 1);
		assertEquals(screen.getCenterY(), frame.getCenterY(), 1);
	}

	@Test
	public void printsTextWithTabsNullAndNewlines()
	{
		gt = new GTerm(300, 200);
		gt.print("a\tb");
		gt.println(null);
		gt.print("c\nd\n");
		gt.print("e");
		// With the default tab size a tab becomes four spaces, println(null) prints "null", and
		// "c\nd\n" gives two rows whose trailing newline leaves "e" on a fresh row at the left
		// edge.
		JTextField ab = printed("a    b"), nul = printed("null"), c = printed("c"), d = printed("d"), e = printed("e");
		// print does not end the row, so "null" starts where "a    b" ends, on the same row.
		assertEquals(ab.getX() + ab.getWidth(), nul.getX());
		assertEquals(ab.getY(), nul.getY());
		assertEquals(ab.getX(), c.getX());
		assertEquals(ab.getY() + ab.getHeight(), c.getY());
		assertEquals(c.getY() + c.getHeight(), d.getY());
		assertTrue(e.getY() > d.getY());
		assertEquals(ab.getX(), e.getX());
	}

	@Test
	public void rowIsAsTallAsItsTallestItemAndAreaGrowsAndScrolls() throws Exception
	{
		gt = new GTerm(300, 200);
		gt.setFontSize(40);
		gt.print("Big");
		gt.setFontSize(10);
		gt.println("small");
		gt.print("next");
		JTextField big = printed("Big");
		// "next" starts a full 40-point row below "Big", not a 10-point one, even though the row
		// was ended by the small text.
		assertEquals(big.getY() + big.getHeight(), printed("next").getY());
		for(int i = 0; i < 40; i++)
			gt.println("line " + i);
		// An empty invokeAndWait lets queued event-thread work such as layout and scrolling finish
		// before the checks.
		SwingUtilities.invokeAndWait(() -> {});
		assertTrue(pane().getPreferredSize().height > 200);
		assertTrue(scroller().getVerticalScrollBar().isVisible());
		assertTrue(scroller().getViewport().getViewRect().contains(printed("line 38").getBounds()));
	}

	@Test
	public void entriesAreReadAndSetByTheOrderTheyWereAdded()
	{
		gt = new GTerm(300, 200);
		gt.addTextField("first", 100);
		gt.addTextArea("second entry", 80, 60);
		JTextArea area = find(pane(), JTextArea.class, null);
		assertTrue(area.getLineWrap() && area.getWrapStyleWord());
		JTextField field = find(pane(), JTextField.class, null);
		// Entries sit left to right on one row: the 80 by 60 area starts at the field's x plus the
		// field's width of 100, top-aligned with it.
		assertEquals(new Rectangle(field.getX() + 100, field.getY(), 80, 60), area.getBounds());
		gt.setTextInEntry(0, "changed");
		assertEquals("changed", gt.getTextFromEntry(0));
		assertEquals("second entry", gt.getTextFromEntry(1));
	}

	@Test
	public void buttonClickCallsTheHandlersMethod()
	{
		gt = new GTerm(300, 200);
		Counter counter = new Counter();
		gt.addButton("Go", counter, "hit");
		find(pane(), JButton.class, "Go").doClick();
		assertEquals(1, counter.clicks);
	}

	@Test
	public void buttonNamingAMissingMethodPrintsTheErrorAndLaterClicksWork()
	{
		gt = new GTerm(300, 200);
		Counter counter = new Counter();
		gt.addButton("Bad", counter, "noSuchMethod");
		gt.addButton("Go", counter, "hit");
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream old = System.err;
		// Autoflush makes the printed stack trace reach the buffer at once; the finally block puts
		// the real stream back even if the click throws.
		System.setErr(new PrintStream(err, true));
		try
		{
			find(pane(), JButton.class, "Bad").doClick();
		}
		finally
		{
			System.setErr(old);
		}
		assertTrue(err.toString().contains("NoSuchMethodException"));
		// The failed handler did not disable later buttons, and clicks stays 1 because Bad never
		// reached hit.
		find(pane(), JButton.class, "Go").doClick();
		assertEquals(1, counter.clicks);
	}

	@Test
	public void imageTakesItsPlaceInTheLayout() throws Exception
	{
		File png = folder.newFile("box.png");
		// A 60 by 400 image is used so both its width and its height show in the positions checked
		// below.
		ImageIO.write(new BufferedImage(60, 400, BufferedImage.TYPE_INT_RGB), "png", png);
		gt = new GTerm(300, 200);
		gt.print("before");
		gt.addImageIcon(png.getPath());
		gt.print("after");
		gt.println("");
		gt.print("below");
		JTextField before = printed("before");
		// For example, if "before" ends at x 40, "after" must start at 100.
		int imageRight = before.getX() + before.getWidth() + 60;
		assertEquals(imageRight, printed("after").getX());
		// The 400-pixel image sets the row height, so the next row starts 400 below "before".
		assertEquals(before.getY() + 400, printed("below").getY());
		assertTrue(pane().getPreferredSize().width >= imageRight && pane().getPreferredSize().height >= before.getY() + 400);
	}

	@Test
	public void styleAppliesToWhatComesNext()
	{
		gt = new GTerm(300, 200);
		gt.setFontName("Serif");
		gt.setFontSize(20);
		gt.setFontStyle(Font.ITALIC);
		gt.setFontColor(Color.RED);
		gt.print("one");
		gt.setFont("SansSerif", Font.PLAIN, 15);
		gt.setFontColor(0, 0, 255);
		// A tab size of 2 makes "t\two" print as "t  wo".
		gt.setTabSize(2);
		gt.print("t\two");
		gt.setBackgroundColor(Color.YELLOW);
		// Background changes apply to the panel at once, while font settings only affect later
		// prints, so "one" keeps Serif italic 20 in red.
		assertEquals(Color.YELLOW, pane().getBackground());
		gt.setBackgroundColor(1, 2, 3);
		assertEquals(new Color(1, 2, 3), pane().getBackground());
		assertEquals(new Font("Serif", Font.ITALIC, 20), printed("one").getFont());
		assertEquals(Color.RED, printed("one").getForeground());
		assertEquals(new Font("SansSerif", Font.PLAIN, 15), printed("t  wo").getFont());
		assertEquals(Color.BLUE, printed("t  wo").getForeground());
	}

	@Test
	public void styleRulesIgnoreATabSizeBelowOneAndRejectColoursOutOfRange()
	{
		gt = new GTerm(300, 200);
		// A size below one is ignored, so the default of four spaces still holds, and entries
		// expand tabs too.
		gt.setTabSize(0);
		gt.addTextField("a\tb", 50);
		assertEquals("a    b", gt.getTextFromEntry(0));
		gt.addTextArea(null, 50, 50);
		assertEquals("null", gt.getTextFromEntry(1));
		// Channel values outside 0 to 255 throw rather than being clamped.
		assertThrows(IllegalArgumentException.class, () -> gt.setFontColor(300, 0, 0));
		assertThrows(IllegalArgumentException.class, () -> gt.setBackgroundColor(0, -1, 0));
	}

	@Test
	public void setXYMovesTheCursorAndTheColumnPrintlnReturnsTo()
	{
		gt = new GTerm(300, 200);
		gt.print("x");
		gt.setXY(50, 70);
		gt.print("a");
		gt.println("b");
		gt.print("c");
		assertEquals(new Point(50, 70), printed("a").getLocation());
		// println returns to column 50 set by setXY, not to 0, on the row below "a", at y 70 plus
		// its height.
		assertEquals(new Point(50, 70 + printed("a").getHeight()), printed("c").getLocation());
	}

	@Test
	public void clearRemovesEverythingAndRestartsAtTheOrigin()
	{
		gt = new GTerm(300, 200);
		gt.setXY(10, 20);
		gt.addTextField("old", 50);
		gt.println("text");
		gt.clear();
		assertEquals(0, pane().getComponentCount());
		// Clearing also shrinks the panel's preferred height back to 0, and entry numbering starts
		// again at 0.
		assertEquals(0, pane().getPreferredSize().height);
		gt.addTextField("new", 50);
		assertEquals("new", gt.getTextFromEntry(0));
		// After clear, the next item is placed at 10,20, the point set earlier by setXY.
		assertEquals(new Point(10, 20), pane().getComponent(0).getLocation());
	}

	@Test
	public void dialogsShowTheMessageAndReturnWhatWasChosen() throws Exception
	{
		gt = new GTerm(300, 200);
		List<Object> shown = new ArrayList<>();
		// The answering thread starts before the blocking call and waits for the dialog to show.
		answer(d -> { shown.add(find(d, JOptionPane.class, null).getMessage()); press(d, "OptionPane.okButtonText"); });
		gt.showMessageDialog("Hello");
		assertEquals(List.of("Hello"), shown);
		answer(d -> { find(d, JTextField.class, null).setText("Ann"); press(d, "OptionPane.okButtonText"); });
		assertEquals("Ann", gt.getInputString("Name?"));
		File chosen = folder.newFile("chosen.txt");
		answer(d -> { JFileChooser fc = find(d, JFileChooser.class, null); fc.setSelectedFile(chosen); fc.approveSelection(); });
		assertEquals(chosen.getAbsolutePath(), gt.getFilePath());
	}

	@Test
	public void cancelledDialogsReturnNull()
	{
		gt = new GTerm(300, 200);
		answer(d -> press(d, "OptionPane.cancelButtonText"));
		// Cancelling either dialog makes the call return null, not an empty string.
		assertNull(gt.getInputString("Name?"));
		answer(d -> find(d, JFileChooser.class, null).cancelSelection());
		assertNull(gt.getFilePath());
	}

	@Test
	public void mouseIsReadInTheDrawingAreasSpaceOrMinusOneOutside() throws Exception
	{
		Robot robot = openSettled(400, 300);
		for(int i = 0; i < 30; i++)
			gt.println("line " + i);
		robot.waitForIdle();
		Rectangle view = scroller().getViewport().getViewRect();
		// A scrolled view makes the test tell panel coordinates apart from viewport coordinates.
		assertTrue(view.y > 0);
		Point target = new Point(view.x + 50, view.y + 40);
		Point screen = pane().getLocationOnScreen();
		// The panel's screen origin already reflects the scroll, so adding target points at panel
		// point target.
		robot.mouseMove(screen.x + target.x, screen.y + target.y);
		robot.waitForIdle();
		assertEquals(target, new Point(gt.getMouseX(), gt.getMouseY()));
		// Twenty pixels past the frame's bottom-right corner lies outside the window, where both
		// readings are -1.
		robot.mouseMove(gt.getX() + gt.getWidth() + 20, gt.getY() + gt.getHeight() + 20);
		robot.waitForIdle();
		assertEquals(new Point(-1, -1), new Point(gt.getMouseX(), gt.getMouseY()));
	}

	@Test
	public void getKeyIsEmptyUntilAKeyIsPressedThenNamesTheLast()
	{
		gt = new GTerm(300, 200);
		assertEquals("", gt.getKey());
		gt.dispatchEvent(new KeyEvent(gt, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
		// Keys are reported by name, not typed character: VK_A gives "A" though its char is 'a',
		// and the last key pressed replaces the one before.
		assertEquals("A", gt.getKey());
		gt.dispatchEvent(new KeyEvent(gt, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
		assertEquals("Left", gt.getKey());
	}

	@Test
	public void showHelpPrintsTheVersionLineAndTheAddress()
	{
		gt = new GTerm(300, 200);
		gt.showHelp();
		// The version line is the panel's first component, and the later help line must sit below
		// it.
		JTextField version = (JTextField) pane().getComponent(0);
		assertTrue(version.getText().startsWith("GTerm version "));
		assertTrue(printed("https://gterm.example/GTerm/").getY() > version.getY());
	}
}
