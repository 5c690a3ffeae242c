package jess;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Jess (a licensed rule engine that is not served). It evaluates Jess commands as
 * function calls: (assert (head (slot v) ...)) adds a fact, registered user functions are called
 * with their evaluated arguments, and (deftemplate ...), (deffunction ...), (defrule ...) and
 * (defglobal ...) constructs are kept by name. No rule engine is written: run() fires no rules.
 */
public class Rete {
    private final Map<String, Userfunction> m_functions = new HashMap<String, Userfunction>();
    private final Map<String, String> m_constructs = new HashMap<String, String>();
    private final List<Fact> m_facts = new ArrayList<Fact>();
    private int m_nextFactId = 0;
    private final Context m_context = new Context(this);

    public Rete() {
    }

    public void addUserfunction(Userfunction f) {
        m_functions.put(f.getName(), f);
    }

    public void addUserpackage(Userpackage p) {
        p.add(this);
    }

    /** Evaluates every form in the text and returns the last result. */
    public Value executeCommand(String cmd) throws JessException {
        if (cmd == null) {
            throw new JessException("Rete.executeCommand", "No command given", "null");
        }
        return new Jesp(new StringReader(cmd), this).parse(false);
    }

    /** Asserts one fact written as (head ...); an identical fact is not added twice (id -1). */
    public Fact assertString(String fact) throws JessException {
        String text = fact.trim().replaceAll("\\s+", " ");
        if (!text.startsWith("(")) {
            throw new JessException("Rete.assertString", "Bad fact:", fact);
        }
        if (text.indexOf("::") < 0 || text.indexOf("::") > text.indexOf(' ') && text.indexOf(' ') > 0) {
            text = "(MAIN::" + text.substring(1);
        }
        for (Fact f : m_facts) {
            if (f.toString().equals(text)) {
                return new Fact(-1, text);
            }
        }
        Fact f = new Fact(m_nextFactId++, text);
        m_facts.add(f);
        return f;
    }

    /** Fires no rules (no rule engine in this stand-in) and returns that count. */
    public int run() throws JessException {
        return 0;
    }

    public Iterator listFacts() {
        // Yields fact texts as Strings; Jess yields Fact objects.
        List<String> out = new ArrayList<String>();
        for (Fact f : m_facts) {
            out.add(f.toString());
        }
        return out.iterator();
    }

    public void clear() {
        m_facts.clear();
        m_constructs.clear();
        m_nextFactId = 0;
    }

    Context getGlobalContext() {
        return m_context;
    }

    /** Evaluates one parsed form: call[0] names the function. */
    Value call(ValueVector call, Context c) throws JessException {
        String name = call.get(0).stringValue(c);
        if (name.equals("assert")) {
            Value last = new Value("FALSE", RU.SYMBOL);
            for (int i = 1; i < call.size(); i++) {
                Fact f = assertString(call.get(i).toStringWithParens());
                last = f.getFactId() == -1 ? new Value("FALSE", RU.SYMBOL) : new Value(f.getFactId(), RU.FACT);
            }
            return last;
        }
        // A deffunction is only stored; calling it later fails, unlike Jess.
        if (name.startsWith("def")) {
            m_constructs.put(name + " " + (call.size() > 1 ? call.get(1).toString() : ""), call.toStringWithParens());
            return new Value("TRUE", RU.SYMBOL);
        }
        // Jess built-ins such as printout or reset are undefined here.
        Userfunction f = m_functions.get(name);
        if (f == null) {
            throw new JessException("Rete.call", "Undefined function", name);
        }
        ValueVector args = new ValueVector().add(call.get(0));
        for (int i = 1; i < call.size(); i++) {
            args.add(call.get(i));
        }
        return f.call(args, c);
    }

}
