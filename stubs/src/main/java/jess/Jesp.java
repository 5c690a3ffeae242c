/*
 * Reads Jess text one character at a time with one character of lookahead and evaluates each
 * top-level form as soon as it closes; unlike Jess, whose parse prints a prompt when its argument
 * is true, this stub ignores the prompt argument.
 */
package jess;

import java.io.IOException;
import java.io.Reader;

/**
 * Stand-in for Jess (a licensed rule engine that is not served): reads Jess code (parenthesised
 * forms, strings, numbers, symbols, ';' comments) from a reader and hands each top-level form to
 * the engine.
 */
public class Jesp {
    private final Reader m_in;
    private final Rete m_engine;
    private int m_peek = -2;

    public Jesp(Reader in, Rete engine) {
        m_in = in;
        m_engine = engine;
    }

    /** Evaluates every form until the end of input; returns the last result. */
    public Value parse(boolean prompt) throws JessException {
        Value last = new Value("TRUE", RU.SYMBOL);
        Value form;
        while ((form = read()) != null) {
            last = form.resolveValue(m_engine.getGlobalContext());
        }
        return last;
    }

    private int peek() throws JessException {
        try {
            if (m_peek == -2) {
                m_peek = m_in.read();
            }
            return m_peek;
        } catch (IOException e) {
            throw new JessException("Jesp.parse", "Cannot read input:", e.getMessage());
        }
    }

    private int next() throws JessException {
        int c = peek();
        m_peek = -2;
        return c;
    }

    private void skipSpace() throws JessException {
        while (true) {
            int c = peek();
            if (c == ';') {
                while (c != -1 && c != '\n') {
                    next();
                    c = peek();
                }
            } else if (c != -1 && Character.isWhitespace(c)) {
                next();
            } else {
                return;
            }
        }
    }

    /** The next value, a form as a pending call; null at the end of input. */
    private Value read() throws JessException {
        skipSpace();
        int c = next();
        if (c == -1) {
            return null;
        }
        if (c == ')') {
            throw new JessException("Jesp.parse", "Unexpected", ")");
        }
        if (c == '(') {
            ValueVector form = new ValueVector();
            while (true) {
                skipSpace();
                if (peek() == -1) {
                    throw new JessException("Jesp.parse", "Unexpected end of input in", form.toStringWithParens());
                }
                if (peek() == ')') {
                    next();
                    return Value.call(form);
                }
                form.add(read());
            }
        }
        StringBuilder b = new StringBuilder();
        if (c == '"') {
            while ((c = next()) != '"') {
                if (c == -1) {
                    throw new JessException("Jesp.parse", "Unterminated string", b.toString());
                }
                if (c == '\\') {
                    c = next();
                }
                b.append((char) c);
            }
            return new Value(b.toString(), RU.STRING);
        }
        b.append((char) c);
        while (peek() != -1 && !Character.isWhitespace(peek()) && peek() != '(' && peek() != ')' && peek() != '"') {
            b.append((char) next());
        }
        String atom = b.toString();
        if (atom.matches("-?[0-9]+")) {
            return new Value(Integer.parseInt(atom), RU.INTEGER);
        }
        if (atom.matches("-?[0-9]*\\.[0-9]+([eE]-?[0-9]+)?")) {
            return new Value(Double.parseDouble(atom), RU.FLOAT);
        }
        return new Value(atom, atom.startsWith("?") || atom.startsWith("$?") ? RU.VARIABLE : RU.SYMBOL);
    }
}
