/*
 * Holds the word elements of one recognized phrase and joins them into a single string with a
 * chosen separator.
 */
package org.sytevan.deviceIO.speech.SAPI5;

/**
 * MS-Speech API の PHRASE クラスのラッパー
 */
public class SAPIPhrase {
    private String elems[];

    public SAPIPhrase(String elems[]) {
	this.elems = elems;
    }

    /**
     * 単語列を空白区切りで連結した文字列を返す．
     */
    public String getText() {
	return getText(" ");
    }
    

    /**
     * 句を構成する単語列(PHRASE_ELEMENT)を token で区切って連結した文字列を返す．
     */
    public String getText(String token) {
	String str = "";
	// A null separator joins the words with nothing between them, so {"a","b"} gives "ab".
	if (token == null) token = "";
	
	for (int i = 0; i < elems.length; i++) {
	    // Only the last element gets no trailing separator: {"go","home"} with " " gives "go
	    // home", and an empty array gives "".
	    if (i == elems.length - 1 )
		str += elems[i];
	    else 
		str += elems[i] + token;
	}
	return str;
    }

    /**
     * 句を構成する単語列(PHRASE_ELEMENT)を文字列配列で取り出す．
     */
    public String[] getElement() {
	return elems;
    }
}
