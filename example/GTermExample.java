/*
 * A short program that uses GTerm as a caller would: it asks for a name and greets it.
 * The class and greet must be public, as addButton finds the method with getMethod.
 */
public class GTermExample
{
	private GTerm gt;	/* The console window */
	
	public GTermExample()
	{
		gt = new GTerm(400, 200);
		gt.println("GTerm example");
		gt.print("Your name: ");
		// Being the first entry added, this field is entry 0, the index greet reads it by.
		gt.addTextField("", 150);
		gt.addButton("Greet", this, "greet");
		// Ends the row holding the prompt, field and button, so each greeting prints on a row
		// below them.
		gt.println("");
	}
	
	/* Called by the Greet button: greets the name typed in the text field */
	public void greet()
	{
		String name = gt.getTextFromEntry(0);
		if(name.isEmpty())
			gt.showMessageDialog("Please type your name first.");
		else
			gt.println("Hello, " + name + "!");
	}
	
	public static void main(String[] args)
	{
		new GTermExample();
	}
}
