package com.welderia.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads comma separated records one at a time. A field may be quoted with double quotes; inside
 * quotes a comma or a line break is part of the value and "" stands for one quote. Unquoted
 * values are trimmed.
 */
public class CsvParser {

	private BufferedReader reader;

	private String currentLine = null;

	public CsvParser(BufferedReader reader) {
		this.reader = reader;
	}

	/**
	 * The raw text of the record last returned by splitLineIntoTokens, lines of a quoted
	 * multi-line value joined with a line break.
	 */
	public String getCurrentLine() {
		return currentLine;
	}

	/**
	 * Returns the fields of the next record, or null at the end of input. Blank lines are skipped.
	 */
	public String[] splitLineIntoTokens() throws IOException {
		String line = reader.readLine();
		while (line != null && line.trim().length() == 0) {
			line = reader.readLine();
		}
		if (line == null) {
			currentLine = null;
			return null;
		}

		StringBuilder record = new StringBuilder(line);
		List<String> tokens = new ArrayList<String>();
		StringBuilder token = new StringBuilder();
		boolean inQuotes = false;
		boolean quoted = false;
		int i = 0;
		while (true) {
			if (i >= line.length()) {
				if (inQuotes) {
					// the quoted value goes on in the next line
					String next = reader.readLine();
					if (next == null) {
						break;
					}
					token.append('\n');
					record.append('\n').append(next);
					line = next;
					i = 0;
					continue;
				}
				break;
			}
			char c = line.charAt(i);
			if (inQuotes) {
				if (c == '"') {
					if (i + 1 < line.length() && line.charAt(i + 1) == '"') {
						token.append('"');
						i++;
					} else {
						inQuotes = false;
					}
				} else {
					token.append(c);
				}
			} else if (c == '"' && token.toString().trim().length() == 0) {
				token.setLength(0);
				inQuotes = true;
				quoted = true;
			} else if (c == ',') {
				tokens.add(quoted ? token.toString() : token.toString().trim());
				token.setLength(0);
				quoted = false;
			} else if (!quoted) {
				token.append(c);
			}
			i++;
		}
		tokens.add(quoted ? token.toString() : token.toString().trim());

		currentLine = record.toString();
		return tokens.toArray(new String[tokens.size()]);
	}
}
