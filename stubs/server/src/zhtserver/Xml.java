/*
 * Part of the replacement of the app's server (the real one cannot be had), written for this app's
 * tests and runs: a compact XML writer. The app's parsers (parser/*) take any text between tags as
 * a value, so nothing here writes whitespace between tags.
 */
package zhtserver;

class Xml {
	private final StringBuilder sb = new StringBuilder();

	/** Opens a tag; attrs are name, value pairs, a null value leaves the attribute out. */
	Xml open(String tag, String... attrs) {
		sb.append('<').append(tag);
		for (int i = 0; i + 1 < attrs.length; i += 2) {
			if (attrs[i + 1] != null) {
				sb.append(' ').append(attrs[i]).append("=\"").append(esc(attrs[i + 1])).append('"');
			}
		}
		sb.append('>');
		return this;
	}

	Xml close(String tag) {
		sb.append("</").append(tag).append('>');
		return this;
	}

	Xml text(String s) {
		if (s != null) {
			sb.append(esc(s));
		}
		return this;
	}

	/** A whole element with text content (none when null or empty). */
	Xml el(String tag, String text, String... attrs) {
		return open(tag, attrs).text(text).close(tag);
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	@Override
	public String toString() {
		return sb.toString();
	}
}
