/*
 * Turns frame text into the CUP symbols of SymFrame. It keeps one character of lookahead in c, and
 * each token leaves c on the first character after it. next_token skips whitespace and dispatches
 * on c. A ':' followed by a name is handed out as COLON and then NAME over two calls, through
 * pending; ":pred" gives the single symbol COLON_PRED.
 */
package edu.mit.lcs.sls.galaxy.frame;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;

/**
 * The scanner for frames written as text, e.g.
 * <tt>{c parse :input_string "asr hello" :n 3 :l ( 1 2.5 ) :pred {p near } }</tt>.
 * Tokens: <tt>{c</tt>, <tt>{q</tt>, <tt>{p</tt>, <tt>}</tt>, <tt>(</tt>,
 * <tt>)</tt>, <tt>:</tt>, <tt>:pred</tt>, names, integers, floats and
 * double-quoted strings (<tt>\</tt> escapes the next character).
 */
public class LexFrame implements Scanner {

  private final Reader in;
  /**
   * Lookahead character: -2 means nothing has been read yet, and -1 means end of input.
   */
  private int c;

  public LexFrame(InputStream istream) {
    this(new InputStreamReader(istream));
  }

  public LexFrame(Reader reader) {
    in = new BufferedReader(reader);
    // Reading waits until the first next_token, so building the scanner does not block on the
    // stream.
    c = -2;
  }

  private int advance() throws IOException {
    return c = in.read();
  }

  public Symbol next_token() throws Exception {
    // A name already read after a ':' goes out before anything else, because c has moved past it.
    if (pending != null) {
      Symbol name = pending;
      pending = null;
      return name;
    }
    if (c == -2)
      advance();
    while (c != -1 && Character.isWhitespace((char) c))
      advance();
    switch (c) {
    case -1:
      return new Symbol(SymFrame.EOF);
    case '{':
      // The type letter needs no space after it: "{cat" scans as CLAUSE and then the name "at".
      // Any other letter throws.
      switch (advance()) {
      case 'c':
        advance();
        return new Symbol(SymFrame.CLAUSE);
      case 'q':
        advance();
        return new Symbol(SymFrame.TOPIC);
      case 'p':
        advance();
        return new Symbol(SymFrame.PREDICATE);
      }
      throw new IOException("frame type c, q or p expected after '{'");
    case '}':
      advance();
      return new Symbol(SymFrame.RBRACE);
    case '(':
      advance();
      return new Symbol(SymFrame.LPAREN);
    case ')':
      advance();
      return new Symbol(SymFrame.RPAREN);
    case ':':
      advance();
      // A ':' not followed by a letter or '_' yields COLON alone, and whatever follows is scanned
      // on the next call.
      if (isNameStart(c)) {
        String name = readName();
        if (name.equals("pred"))
          return new Symbol(SymFrame.COLON_PRED);
        pending = new Symbol(SymFrame.NAME, name);
      }
      return new Symbol(SymFrame.COLON);
    case '"':
      return new Symbol(SymFrame.STRING, readString());
    }
    if (isNameStart(c))
      return new Symbol(SymFrame.NAME, readName());
    // A sign, dot or digit starts a number, so a name cannot start with a digit or '-'.
    if (c == '-' || c == '+' || c == '.' || Character.isDigit((char) c))
      return readNumber();
    throw new IOException("unexpected character '" + (char) c + "'");
  }

  // The name read after a ':', handed out by the next call.
  private Symbol pending;

  private static boolean isNameStart(int ch) {
    return ch == '_' || Character.isLetter((char) ch);
  }

  private String readName() throws IOException {
    StringBuffer name = new StringBuffer();
    // After the first character a name may also hold digits, '-' and '.'.
    while (c != -1 && (c == '_' || c == '-' || c == '.'
                       || Character.isLetterOrDigit((char) c))) {
      name.append((char) c);
      advance();
    }
    return name.toString();
  }

  private String readString() throws IOException {
    StringBuffer text = new StringBuffer();
    // advance runs before each test, so the opening quote is skipped. A backslash takes the next
    // character as it is, even a quote.
    while (advance() != '"') {
      if (c == '\\')
        advance();
      // Checked after the escape step, so a backslash at the end of input is also reported as
      // unterminated.
      if (c == -1)
        throw new IOException("unterminated string");
      text.append((char) c);
    }
    // Moves past the closing quote so that c is left on the next character.
    advance();
    return text.toString();
  }

  private Symbol readNumber() throws IOException {
    StringBuffer text = new StringBuffer();
    // Letters are gathered too, so forms such as "1e5" and "2.5f" reach the conversions whole.
    while (c != -1 && (Character.isLetterOrDigit((char) c) || c == '.' || c == '-'
                       || c == '+'))  {
      text.append((char) c);
      advance();
    }
    String number = text.toString();
    // Integer comes first, then Float: "3" gives NUMBER 3, "2.5" and "1e5" give FLOAT, and a lone
    // "-" throws "bad number".
    try {
      return new Symbol(SymFrame.NUMBER, Integer.valueOf(number));
    } catch (NumberFormatException e) {
      try {
        return new Symbol(SymFrame.FLOAT, Float.valueOf(number));
      } catch (NumberFormatException e2) {
        throw new IOException("bad number '" + number + "'");
      }
    }
  }
}
