import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/*
 * GTerm is a graphical console window for printing/inputting text in a colored and stylized way.
 * Useful for building simple graphical user interfaces cheaply.
 */
public final class GTerm extends JFrame implements KeyListener
{
	/**
	 * JFrame is Serializable, hence the version id.
	 */
	private static final long serialVersionUID = 1L;
	private int width;	/* Console width */
	private int height;	/* Console height */
	private JPanel mainPane;	/* The main container to hold all other components */
	private Font gtFont;	/* Font face and size */
	private Color gtFontColor;	/* Font color */
	private int gtFontSize;		/* Font size */
	/**
	 * Font.BOLD | Font.ITALIC gives 3.
	 */
	private int gtFontStyle;	/* Font style to allow styling in Plain (0), Bold (1), Italic (2), Bold+Italic (3) */
	private String gtFontName;	/* Font name */
	/**
	 * This covers the right and bottom edges of placed items plus a 2 pixel margin, and is
	 * drawingPane's preferred size.
	 */
	private Dimension area;		/* Console area which expands according to the contents when the area exceeds the visible boundary */
	private JPanel drawingPane;	/* The inner container acting as the main drawing area */
	private int iLeft;	/* Initial left index for text (and other elements) printing at x */
	private int iTop;	/* Initial top index for text (and other elements) printing at y */
	private int x;		/* x index for text printing */
	private int y;		/* y index for text printing */
	/**
	 * println moves y down by this amount, so a row is as tall as its tallest item.
	 */
	private int maxHeight;	/* The height of the tallest text used in each row for comparison */
	private String key;	/* Text of the last pressed key */
	private String tab;	/* The tab representing a group of spaces */
	
	/* List of the text fields and text areas to track/manipulate their inputted/displayed text using their index */
	private ArrayList<JTextComponent> gtTextComponents = new ArrayList<>();

	/* Constructor to create the GUI according to the given height and width */
	public GTerm(int width, int height)
	{
		// getKey returns this empty string until the first key press.
		this.key = "";
		this.width = width;
		this.height = height;
		/* Initializing GTerm with default font values */
		this.gtFontName = "Monospaced";	/* Or any of these: Dialog, DialogInput, Serif, SansSerif, Monospaced */
		this.gtFontSize = 12;
		this.gtFontStyle = Font.BOLD;	/* Or Font.PLAIN, Font.ITALIC */
		this.gtFont = new Font(this.gtFontName, this.gtFontStyle, this.gtFontSize);
		this.gtFontColor = Color.BLACK;
		
		/* Specifying tab size as 4 spces */
		setTabSize(4);
		
		/* Setting close operation and main container */
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		mainPane = new JPanel();
		mainPane.setLayout(new BorderLayout());
		
		/* Initializing the expanding console space */
		area = new Dimension(0, 0);
		
		/* Initializing the drawing area */
		drawingPane = new JPanel();
		// With no layout manager every child must be placed with setBounds, and the preferred size
		// must be set by hand from area for the scroll pane to show scrollbars.
		drawingPane.setLayout(null);
		drawingPane.setBackground(Color.white);
		
		/* Creating a scroll pane that will display the drawing area above */
		JScrollPane scroller = new JScrollPane(drawingPane);
		
		// This sets the scroller's size, not the frame's; pack later sizes the frame around it.
		scroller.setPreferredSize(new Dimension(this.width,this.height));	/* Setting initial size */
		mainPane.add(scroller, BorderLayout.CENTER);	/* Adding the scroller to the main container's center */
		
		/* Setting the initial index for x (to avoid the border) */
		this.iLeft = mainPane.getInsets().left;
		this.x = iLeft;
		
		/* Setting the initial index for y (to avoid the border) */
		this.iTop = mainPane.getInsets().top;
		this.y = iTop;
		
		/* Initializing maximum height as zero */
		this.maxHeight = 0;
		
		/* Adding the main container to the current container */
		setContentPane(mainPane);
		
		/* Registering this class for key events */
		addKeyListener(this);
		
		/* Packing and showing the container */
		pack();	/* Fitting according to the sizes of components inside */
		setLocationRelativeTo(null);	/* Centering in the screen */
		// The frame is already visible before any content is added, which is why the add methods
		// revalidate and clear repaints.
		setVisible(true);	/* Showing the container with all components in it */
	}
	
	/* Methods to set or get the text associated with a text field or text area (a text component in general) */
	public void setTextInEntry(int i, String text) { gtTextComponents.get(i).setText(text); }
	public String getTextFromEntry(int i) { return gtTextComponents.get(i).getText(); }
	
	/* A generalized method for adding a text component (a text field or area) to the container */
	private void addTextComponent(JTextComponent gtTextComponent, int textFieldWidth, int textFieldHeight)
	{
		// This places the component at the cursor, grows the scrollable area to cover it, then
		// moves x past it on the same row.
		boolean changed = false;
		
		/* Setting border for the text field or area */
		gtTextComponent.setBorder(BorderFactory.createLineBorder(gtFontColor));
		
		/* Setting caret color of the text component as per the font color */
		gtTextComponent.setCaretColor(gtFontColor);
		
		/* Getting the text fields and areas to array to retrieve the input text later */
		gtTextComponents.add(gtTextComponent);
		
		/* Setting font for the text component as per the currently selected one */
		gtTextComponent.setFont(gtFont);
		
		/* Setting font color for the text component according to the current color */
		gtTextComponent.setForeground(gtFontColor);
		
		/* Making it transparent for parent's background color to be visible */
		gtTextComponent.setOpaque(false);
		
		/* Adding each text component directly to the drawing pane */
		drawingPane.add(gtTextComponent);
		
		/* Setting bounds of the text component according to the current x, y, width and height */
		gtTextComponent.setBounds(x, y, textFieldWidth, textFieldHeight);
		
		/* Scrolling this text component's region to the visible portion in the container */
		drawingPane.scrollRectToVisible(new Rectangle(x, y, textFieldWidth, textFieldHeight));
		
		/* Adding a 2 pixel margin to the visible area -- at both the right and bottom */
		int thisWidth = x + textFieldWidth + 2;
		// For example, with x = 10 and width 100 the area must be at least 112 wide; it only ever
		// grows until clear.
		if(thisWidth > area.width)
		{
			area.width = thisWidth;
			changed = true;
		}
		
		int thisHeight = y + textFieldHeight + 2;
		if(thisHeight > area.height)
		{
			area.height = thisHeight;
			changed = true;
		}
		
		/* Setting x for next text component (or any other component) according to the current text */
		x += textFieldWidth;
		
		/* If the input text component's height is more than the maxHeight variable value, it gets updated to the new value */
		if(maxHeight < textFieldHeight)
			maxHeight = textFieldHeight;
		
		// Only a grown area needs a new preferred size; revalidate makes the scroll pane update
		// its scrollbars.
		if(changed == true)
		{
			drawingPane.setPreferredSize(area);
			drawingPane.revalidate();
		}
	}
	
	/* Adding a text field at the current y and x coordinates */
	public void addTextField(String gtTextComponentText, int textFieldWidth)
	{
		/* If gtTextComponentText is null, it gets replaced with "null" -- this will get around the null pointer exception in Java */
		if(gtTextComponentText == null)
			gtTextComponentText = "null";
		
		/* Replacing tabs with multiple spaces */
		gtTextComponentText = gtTextComponentText.replaceAll("\\t", tab);
		
		/* Creating and adding a text field to the drawing area with a border around */
		JTextField jtf = new JTextField(gtTextComponentText);
		
		int textFieldHeight = jtf.getPreferredSize().height;
		
		/* Using the generalized method to add the text field to the container */
		addTextComponent(jtf, textFieldWidth, textFieldHeight);
	}
	
	/* Adding a text area at the current y and x coordinates */
	public void addTextArea(String gtTextComponentText, int textAreaWidth, int textAreaHeight)
	{
		/* If gtTextComponentText is null, it gets replaced with "null" -- this will get around the null pointer exception in Java */
		if(gtTextComponentText == null)
			gtTextComponentText = "null";
		
		/* Replacing tabs with multiple spaces */
		gtTextComponentText = gtTextComponentText.replaceAll("\\t", tab);
		
		/* Creating and adding a text area to the drawing area with a border around */
		JTextArea jta = new JTextArea(gtTextComponentText);
		// Text wraps at word boundaries within the width the caller gave.
		jta.setLineWrap(true);
		jta.setWrapStyleWord(true);
		
		/* Using the generalized method to add the text area to the container */
		addTextComponent(jta, textAreaWidth, textAreaHeight);
	}
	
	/* Adding a button at the current y and x coordinates */
	public void addButton(String caption, Object handlingObject, String handlingMethodName)
	{
		/* If caption is null, it gets replaced with "null" -- this will get around the null pointer exception in Java */
		if(caption == null)
			caption = "null";
		
		/* Replacing tabs with multiple spaces */
		caption = caption.replaceAll("\\t", tab);
		boolean changed = false;
		
		/* Creating a command button */
		JButton jb = new JButton(caption);
		
		/* Creating the actionListener which is respective to the button */
		ActionListener actionListener = new ActionListener()
		{
            /* This method does not get triggered until the button is clicked */
            public void actionPerformed(ActionEvent actionEvent)
            {
            	try
    			{
    				// getMethod finds only public methods that take no arguments, inherited ones
    				// included. This runs on the event dispatch thread, so a slow handler freezes
    				// the window. An exception thrown inside the handler arrives wrapped in
    				// InvocationTargetException and is printed, not rethrown.
    				handlingObject.getClass().getMethod(handlingMethodName).invoke(handlingObject);
    			}
    			catch(IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e)
    			{
    				e.printStackTrace();
    			}
            }
        };
        
		/* Applying the current action listener to the generated command button */
		jb.addActionListener(actionListener);
		
		/* Setting font for the button as per the currently selected one */
		jb.setFont(gtFont);
		
		/* Setting font color for the button according to the current color */
		jb.setForeground(gtFontColor);
		
		/* Making it transparent for parent's background color to be visible */
		jb.setOpaque(false);
		
		/* Adding the button to the drawingPane directly */
		drawingPane.add(jb);
		
		/* Getting the width and height of the button */
		int buttonHeight = jb.getPreferredSize().height;
		// The button is sized to its caption in the font set just above, so the font must be
		// applied before this.
		int buttonWidth = jb.getPreferredSize().width;
		
		/* Setting bounds of the button according to the current x, y, width and height */
		jb.setBounds(x, y, buttonWidth, buttonHeight);
		
		/* Scrolling this button's region to the visible portion in the container */
		drawingPane.scrollRectToVisible(new Rectangle(x, y, buttonWidth, buttonHeight));
		
		/* Adding a 2 pixel margin to the visible area -- at both the right and bottom */
		int thisWidth = x + buttonWidth + 2;
		if(thisWidth > area.width)
		{
			area.width = thisWidth;
			changed = true;
		}
		int thisHeight = y + buttonHeight + 2;
		if(thisHeight > area.height)
		{
			area.height = thisHeight;
			changed = true;
		}
		
		/* Setting x for next button according to the current one */
		x += buttonWidth;
		
		/* If the button's height is more than the maxHeight variable value, it gets updated to the new value */
		if(maxHeight < buttonHeight)
			maxHeight = buttonHeight;
		
		if(changed == true)
		{
			drawingPane.setPreferredSize(area);
			drawingPane.revalidate();
		}
	}
	
	/* Shows the help in the GTerm console */
	public void showHelp()
	{
		println("GTerm version 2020.03.10 by Alex Sample");
		println("https://gterm.example/GTerm/");
	}
	
	/* Clears the console from all text, buttons, text fields, text areas and such */
	public void clear()
	{
		/* Removing every component inside, and the reference the new text components created */
		drawingPane.removeAll();
		// Indices used by setTextInEntry and getTextFromEntry restart at 0 after this.
		gtTextComponents.clear();
		
		/* Scrolling the region to the very top and left */
		drawingPane.scrollRectToVisible(new Rectangle(0, 0, 0, 0));
		
		/* Resetting the logical size as no components are present */
		area = new Dimension(0, 0);
		
		/* Getting the x and y back to the beginning */
		x = iLeft;
		// These go back to the origin last set by setXY, not necessarily to the border.
		y = iTop;
		/* The row starts afresh, so no earlier item's height carries over */
		maxHeight = 0;
		
		/* Setting the new size, and revalidating the drawing pane */
		drawingPane.setPreferredSize(area);
		drawingPane.revalidate();
		
		/* Calling repaint so all components will vanish from the view */
		repaint();
	}
	
	/* Setter method to change the current font */
	public void setFontName(String gtFontName)
	{
		this.gtFontName = gtFontName;
		// A new font applies only to components added afterwards; existing ones keep theirs.
		gtFont = new Font(this.gtFontName, gtFontStyle, gtFontSize);
	}
	
	/* Setter method to change the current font size */
	public void setFontSize(int gtFontSize)
	{
		this.gtFontSize = gtFontSize;
		gtFont = new Font(gtFontName, gtFontStyle, this.gtFontSize);
	}
	
	/* Setter method to change the current font style */
	public void setFontStyle(int gtFontStyle)
	{
		this.gtFontStyle = gtFontStyle;
		gtFont = new Font(gtFontName, this.gtFontStyle, gtFontSize);
	}
	
	/* Setter method to change the console background as per the given color setting */
	public void setBackgroundColor(Color backgroundColor)
	{
		drawingPane.setBackground(backgroundColor);
	}
	
	/* Setter method to change the console background as per the color given in terms of R, G and B values */
	public void setBackgroundColor(int r, int g, int b)
	{
		// Color throws IllegalArgumentException for any value outside 0 to 255.
		drawingPane.setBackground(new Color(r, g, b));
	}
	
	/* Setter method to change up the console's current font name, font style, font size */
	public void setFont(String gtFontName, int gtFontStyle, int gtFontSize)
	{
		this.gtFontName = gtFontName;
		this.gtFontStyle = gtFontStyle;
		this.gtFontSize = gtFontSize;
		// As with the single setters, components already shown are not restyled.
		this.gtFont = new Font(this.gtFontName, this.gtFontStyle, this.gtFontSize);
	}
	
	/* Setter method to change current font color, either as an object or as R, G and B values */
	public void setFontColor(Color gtFontColor) { this.gtFontColor = gtFontColor; }
	public void setFontColor(int r, int g, int b)
	{
		// Each of r, g and b must be between 0 and 255, or Color throws.
		this.gtFontColor = new Color(r, g, b);
	}
	
	/* Setter method to change the tab size used for all subsequent operations in the console */
	public void setTabSize(int gtTabSize)
	{
		/* gtTabSize can be a minimum of 1 space */
		if(gtTabSize >= 1)
		{
			/* Prepares a String of exactly the same number of spaces as the given tab size */
			tab = String.valueOf(new char[gtTabSize]).replaceAll("\0", " ");
		}
	}
	
	/* Method to create a message dialog box of the given message */
	public void showMessageDialog(String message)
	{
		/* Showing message dialog box in the console's center */
		JOptionPane.showMessageDialog(this, message);
	}
	
	/* Method to create a dialog box to get a user's input */
	public String getInputString(String message)
	{
		/* One can input to this text box, which has no parent window */
		// This is null when the dialog is cancelled or closed.
		return JOptionPane.showInputDialog(message);
	}
	
	/* Display a file dialog to get the file path */
	public String getFilePath()
	{
		// This stays null unless the user approves a selection.
		String filename = null;
		// "." opens the chooser in the current working directory.
		JFileChooser chooser = new JFileChooser(".");
		
		/* Showing a dialog without a parent window to select a file path */
		int status = chooser.showOpenDialog(null);
		
		if(status == JFileChooser.APPROVE_OPTION)
		{
			File file = chooser.getSelectedFile();
			if(file != null)
				filename = file.getAbsolutePath();
		}
		
		return filename;
	}
	
	/* Method to display an image from the given file */
	public void addImageIcon(String filename)
	{
		/* Creating an ImageIcon object according to the given filename */
		ImageIcon i = new ImageIcon(filename);
		
		JLabel jl = new JLabel(i);
		
		/* Adding the label to the drawingPane directly */
		drawingPane.add(jl);
		
		/* Getting the width and height of the icon within the label */
		int lw = jl.getPreferredSize().width;
		int lh = jl.getPreferredSize().height;
		
		/* Setting bounds of the label according to the current x, y, width and height */
		jl.setBounds(x, y, lw, lh);
		
		/* Scrolling this label's region to the visible portion in the container */
		drawingPane.scrollRectToVisible(new Rectangle(x, y, lw, lh));
		
		/* Growing the area to cover the image plus the 2 pixel margin, as every other item does */
		if(x + lw + 2 > area.width || y + lh + 2 > area.height)
		{
			area.width = Math.max(area.width, x + lw + 2);
			area.height = Math.max(area.height, y + lh + 2);
			drawingPane.setPreferredSize(area);
			drawingPane.revalidate();
		}
		
		/* Setting x for the next item, and raising maxHeight if the image is the tallest in this row */
		x += lw;
		if(maxHeight < lh)
			maxHeight = lh;
	}
	
	/* Method to print a given message at the current index */
	public void print(String message)
	{
		/* If message is null, it gets replaced with "null" -- this will get around the null pointer exception in Java */
		if(message == null)
			message = "null";
		
		/* Replacing tabs with multiple spaces */
		message = message.replaceAll("\\t", tab);
		
		// split drops trailing empty strings, so "a\n\n" yields just ["a"] and "\n" alone yields
		// an empty array; the newlines at the end are printed by the backward loops below instead.
		String[] lines = message.split("\n");
		
		// Only text with a newline before its last character splits into two or more pieces and is
		// printed piece by piece; everything else becomes a single field below.
		if(lines.length > 1)
		{
			int s;
			// The loop leaves s at the last index, which is printed without a line break so later
			// output continues on the same row.
			for(s=0; s<lines.length-1; s++)
			{
				println(lines[s]);
			}
			
			/* Printing last line without going to next line */
			print(lines[s]);
			
			/* Going to next line for each new line character at the end */
			for(int z=message.length()-1; z>=0; z--)
			{
				// This walks backwards over the run of newlines at the end only, and stops at the
				// first other character. Each one needs its own println because split discarded
				// them.
				char c = message.charAt(z);
				
				if(c == '\n')
					println("");
				else
					break;
			}
			
			// The pieces have already been printed by the recursive calls, so the single-field
			// path must not run as well.
			return;
		}
		
		boolean changed = false;
		
		// A non-editable, borderless field is used here, so the printed text is not in
		// gtTextComponents.
		JTextField jl = new JTextField(message);
		
		/* Disabling any editing on the text field */
		jl.setEditable(false);
		
		/* Making it transparent for parent's background color to be visible */
		jl.setOpaque(false);
		
		/* Setting font for the label as per the currently selected one */
		jl.setFont(gtFont);
		
		/* Setting font color for the label according to the current color */
		jl.setForeground(gtFontColor);
		
		/* Removing any borders for the label */
		jl.setBorder(BorderFactory.createEmptyBorder());
		
		/* Adding the label to the drawingPane directly */
		drawingPane.add(jl);
		
		/* Getting the width and height of the text in the label */
		int lw = jl.getPreferredSize().width;
		int lh = jl.getPreferredSize().height;
		
		/* Setting bounds of the label according to the current x, y, width and height */
		jl.setBounds(x, y, lw, lh);
		
		/* Scrolling this label's region to the visible portion in the container */
		drawingPane.scrollRectToVisible(new Rectangle(x, y, lw, lh));
		
		/* Adding a 2 pixel margin to the visible area -- at both the right and bottom */
		int thisWidth = x + lw + 2;
		if(thisWidth > area.width)
		{
			area.width = thisWidth;
			changed = true;
		}
		
		int thisHeight = y + lh + 2;
		if(thisHeight > area.height)
		{
			area.height = thisHeight;
			changed = true;
		}
		
		/* Setting x for next text component (or any other component) according to the current text */
		x += lw;
		
		/* If the input text component's height is more than the maxHeight variable value, it gets updated to the new value */
		if(maxHeight < lh)
			maxHeight = lh;
		
		if(changed == true)
		{
			drawingPane.setPreferredSize(area);
			drawingPane.revalidate();
		}
		
		/* Going to next line for each new line character at the end */
		for(int z=message.length()-1; z>=0; z--)
		{
			// This is the same trailing-newline pass as above, reached when split produced at most
			// one piece, e.g. for "abc\n" or "\n".
			char c = message.charAt(z);
			
			if(c == '\n')
				println("");
			else
				break;
		}
	}
	
	/* Method to print a given message at the current index and then add a new line */
	public void println(String message)
	{
		// print may itself recurse into println for embedded newlines; the row advance below
		// applies to the last row only.
		print(message);
		
		/* When adding a new line, it simply moves downwards according to the tallest item in this
		 * row */
		y += maxHeight;
		
		/* The maximum height gets reset once we move to the next line */
		maxHeight = 0;
		// New rows start at iLeft, so after setXY lines line up under that column.
		x = iLeft;
	}
	
	/* Setting both the x and y index for printing of text, buttons, text components etc */
	public void setXY(int x, int y)
	{
		// Moving the origin also changes where println and clear return to; maxHeight is reset so
		// the next row's height is measured afresh.
		this.iLeft = x;
		this.iTop = y;
		this.x = x;
		this.y = y;
		this.maxHeight = 0;
	}
	
	/* Retrieving the x index if the mouse pointer is inside the relevant area
	 * otherwise -1 is returned
	 */
	public int getMouseX()
	{
		// This is relative to drawingPane, the space setXY uses, scrolling included. It is null
		// when the pointer is not over drawingPane or is covered by another window.
		Point mousePos = drawingPane.getMousePosition();
		
		/* Returning the x index if the mouse is detected in the area */
		if(mousePos != null)
		{
			return mousePos.x;
		}
		
		return -1;
	}
	
	/* Retrieving the y index if the mouse pointer is inside the relevant area
	 * otherwise -1 is returned
	 */
	public int getMouseY()
	{
		Point mousePos = drawingPane.getMousePosition();
		
		/* Returning the y index if the mouse is detected in the area */
		if(mousePos != null)
		{
			return mousePos.y;
		}
		
		return -1;
	}
	
	public String getKey() { return key; }

	/**
	 * Key events reach the frame only while it has focus, so keys typed into a text field or area
	 * are not recorded here. key keeps the last name until the next press and is never cleared.
	 */
	public void keyPressed(KeyEvent e) { key = KeyEvent.getKeyText(e.getKeyCode()); }
	public void keyReleased(KeyEvent e) {}
	public void keyTyped(KeyEvent e) {}
}
