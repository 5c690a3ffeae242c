/*
 * Tags each whitespace-separated word by testing the fixed word sets in a set order, then the
 * digit and suffix rules, and falls back to NN; lemma strips the suffix that the tag implies.
 * chunk_text, lemmatise_text and jist_predicates each call tag once per word. jist_predicates
 * walks the words once, taking the last noun or pronoun lemma it has seen as the subject.
 */
package montylingua;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for MontyLingua's Java front end (JMontyLingua), a host NLP program that is not served.
 * It tags words from small closed-class word lists and suffixes (everything else is a noun),
 * lemmatises by stripping regular suffixes, chunks runs of determiners, adjectives, nouns and
 * pronouns into noun groups, and reads one predicate per verb. Output uses MontyLingua's text
 * forms: "word/TAG", "(NX ... NX)" chunks, "word/TAG/lemma" and ("verb" "subject" "object" ...).
 */
public class JMontyLingua {

    private static final Set<String> DT = set("the", "a", "an", "this", "that", "these", "those", "each", "every", "some", "any", "another");
    private static final Set<String> PRP = set("i", "you", "he", "she", "it", "we", "they", "me", "him", "her", "us", "them");
    private static final Set<String> IN = set("in", "on", "at", "of", "to", "from", "with", "by", "for", "into", "onto", "over", "under", "above", "below", "between", "next", "near", "through", "around", "about", "up", "down");
    private static final Set<String> CC = set("and", "or", "but", "so", "then");
    private static final Set<String> RB = set("here", "there", "now", "just", "also", "not", "very", "again", "back", "too");
    private static final Set<String> UH = set("um", "uh", "okay", "ok", "yes", "no", "well", "oh", "#");
    private static final Set<String> VB = set("is", "are", "was", "were", "be", "been", "am", "has", "have", "had", "do", "does", "did",
            "go", "goes", "put", "draw", "draws", "make", "makes", "move", "moves", "push", "pushes", "pull", "pulls", "turn", "turns",
            "connect", "connects", "attach", "attaches", "hold", "holds", "fall", "falls", "roll", "rolls", "hit", "hits", "sit", "sits",
            "come", "comes", "get", "gets", "let", "see", "look", "looks", "rotate", "rotates", "spin", "spins", "bounce", "bounces",
            "slide", "slides", "drop", "drops", "swing", "swings", "will", "can", "would", "should", "could");
    private static final Set<String> JJ = set("big", "small", "little", "large", "left", "right", "top", "bottom", "other", "red", "blue",
            "green", "black", "round", "heavy", "light", "same", "first", "second", "last", "long", "short");

    private static Set<String> set(String... words) {
        return new HashSet<String>(Arrays.asList(words));
    }

    private static String[] words(String text) {
        String t = text.trim();
        return t.length() == 0 ? new String[0] : t.split("\\s+");
    }

    private static String clean(String word) {
        return word.toLowerCase().replaceAll("[^a-z0-9#']", "");
    }

    public String tag(String word) {
        String w = clean(word);
        if (w.length() == 0) return "SYM";
        if (w.matches("[0-9]+")) return "CD";
        if (DT.contains(w)) return "DT";
        if (PRP.contains(w)) return "PRP";
        if (IN.contains(w)) return "IN";
        if (CC.contains(w)) return "CC";
        if (RB.contains(w) || w.endsWith("ly")) return "RB";
        if (UH.contains(w)) return "UH";
        if (JJ.contains(w)) return "JJ";
        if (VB.contains(w)) return w.endsWith("s") && !w.equals("is") && !w.equals("was") ? "VBZ" : "VB";
        if (w.endsWith("ing") && hasVowel(w.substring(0, w.length() - 3))) return "VBG";
        if (w.endsWith("ed") && hasVowel(w.substring(0, w.length() - 2))) return "VBD";
        if (w.endsWith("s") && !w.endsWith("ss") && w.length() > 2) return "NNS";
        return "NN";
    }

    public String lemma(String word, String tag) {
        String w = clean(word);
        if (w.length() == 0) return word;
        if (w.equals("is") || w.equals("are") || w.equals("was") || w.equals("were") || w.equals("am")) return "be";
        if (w.equals("has") || w.equals("had")) return "have";
        if (w.equals("does") || w.equals("did")) return "do";
        if (tag.equals("VBG")) return w.substring(0, w.length() - 3);
        if (tag.equals("VBD")) return w.substring(0, w.length() - 2);
        if (tag.equals("NNS") || tag.equals("VBZ")) {
            if (w.endsWith("ies")) return w.substring(0, w.length() - 3) + "y";
            if (w.endsWith("oes") || w.endsWith("shes") || w.endsWith("ches") || w.endsWith("xes") || w.endsWith("sses")) return w.substring(0, w.length() - 2);
            return w.substring(0, w.length() - 1);
        }
        return w;
    }

    private static boolean hasVowel(String stem) {
        return stem.matches(".*[aeiouy].*");
    }

    private static boolean nominal(String tag) {
        return tag.equals("DT") || tag.equals("JJ") || tag.startsWith("NN") || tag.equals("PRP") || tag.equals("CD");
    }

    /** Words as "word/TAG", noun groups wrapped as "(NX ... NX)". */
    public String chunk_text(String text) {
        StringBuilder out = new StringBuilder();
        boolean open = false;
        for (String w : words(text)) {
            String t = tag(w);
            if (nominal(t) && !open) {
                out.append("(NX ");
                open = true;
            } else if (!nominal(t) && open) {
                out.append("NX) ");
                open = false;
            }
            out.append(w).append('/').append(t).append(' ');
        }
        if (open) out.append("NX) ");
        return out.toString().trim();
    }

    /** Words as "word/TAG/lemma", separated by single spaces. */
    public String lemmatise_text(String text) {
        StringBuilder out = new StringBuilder();
        for (String w : words(text)) {
            String t = tag(w);
            if (out.length() > 0) out.append(' ');
            out.append(w).append('/').append(t).append('/').append(lemma(w, t));
        }
        return out.toString();
    }

    /**
     * One line per verb: ("verb" "subject" "object" ...). The subject is the last noun-group head
     * before the verb, the objects are the noun-group heads up to the next verb; missing ones are
     * empty strings.
     */
    public String jist_predicates(String text) {
        String[] ws = words(text);
        List<String> lines = new ArrayList<String>();
        String lastHead = "";
        for (int i = 0; i < ws.length; i++) {
            String t = tag(ws[i]);
            if (t.startsWith("VB") && !ws[i].equalsIgnoreCase("will") && !ws[i].equalsIgnoreCase("can")) {
                StringBuilder line = new StringBuilder("(\"" + lemma(ws[i], t) + "\" \"" + lastHead + "\"");
                int j = i + 1;
                String head = null;
                for (; j < ws.length && !tag(ws[j]).startsWith("VB"); j++) {
                    String tj = tag(ws[j]);
                    if (tj.startsWith("NN") || tj.equals("PRP")) {
                        head = lemma(ws[j], tj);
                    } else if (head != null) {
                        line.append(" \"").append(head).append('"');
                        head = null;
                    }
                }
                if (head != null) line.append(" \"").append(head).append('"');
                lines.add(line.append(")").toString());
            } else if (t.startsWith("NN") || t.equals("PRP")) {
                lastHead = lemma(ws[i], t);
            }
        }
        return String.join("\n", lines);
    }
}
