package eu.belvedor.icardpossdk;

/**
 * Builds receipt content with the terminal's text formatting tags.
 */


public class ReceiptData
{
	public static final byte[] FORM_FEED = new byte[] { '\f' }; // ASCII Char for Form feed
	public static final byte[] LINE_FEED = new byte[] { '\n' }; // ASCII Char for Line feed
	public String content = ""; // Store the text tags processed in following methods

	// hold various fonts supported in library. Currently single and double
	// size
	public enum FontSize
	{
		SINGLE, DOUBLE
	}

	// hold text alignments supported in library
	public enum Align
	{
		LEFT, CENTER, RIGHT
	}

	/**
	 * This method returns the content containing text tags
	 *
	 * @return content with text tags
	 */
	public String getContent()
	{
		return content;
	}

	/**
	 * This method is used to add empty space in the content
	 */
	public void addEmptyRow()
	{
		content += new String(LINE_FEED);
	}

	/**
	 * This method is used to add logo to the content. POS provides on-board logo management for printing receipts.
	 *
	 * @param index
	 *            Logo sequence number
	 */
	public void addLogo(int index)
	{
		String logoIndex = Integer.toString(index);
		// The tag is a form feed, "03", the index as decimal text, then a line feed. Example:
		// index 2 gives "\f032\n".
		content += new String(FORM_FEED) + "03" + logoIndex + new String(LINE_FEED);
	}

	/**
	 * This method is used to add text to the content. Responsible to format the data into predefined fonts supported by
	 * SDK with text oriented tags.
	 *
	 * @param line
	 *            Text string to be added
	 * @param align
	 *            Text alignment
	 * @param fontSize
	 *            Text font size
	 */
	public void addRow(String line, Align align, FontSize fontSize)
	{
		// The alignment tag comes before the font tags. A null align or fontSize leaves that tag
		// out.
		String mode = "";
		String fontTags = "";
		// apply alignment tags in text
		if(align == Align.LEFT) mode = new String(FORM_FEED) + "021";
		else if(align == Align.CENTER) mode = new String(FORM_FEED) + "022";
		else if(align == Align.RIGHT) mode = new String(FORM_FEED) + "023";

		// apply font tag in text
		if(fontSize == FontSize.SINGLE) fontTags = new String(FORM_FEED) + "011" + new String(FORM_FEED) + "012";
		else if(fontSize == FontSize.DOUBLE) fontTags = new String(FORM_FEED) + "013" + new String(FORM_FEED) + "014";

		// Example: "Total" with CENTER and DOUBLE gives "\f022\f013\f014Total\n".
		content += mode + fontTags + line + new String(LINE_FEED);
	}
}
