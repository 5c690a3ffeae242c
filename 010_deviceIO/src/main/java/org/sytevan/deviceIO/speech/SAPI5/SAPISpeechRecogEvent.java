/*
 * Immutable event object that carries a numeric event ID, plus an optional recognized phrase and
 * alternate phrases, to listeners. The constants name the IDs, and the getters return exactly what
 * the constructor received.
 */
package org.sytevan.deviceIO.speech.SAPI5;

import java.util.EventObject;

/**
 * 音声認識イベント．イベントIDは以下の定数．
 */
public class SAPISpeechRecogEvent extends EventObject {
    /**
     * The IDs run from 1 to 18, and the constructor accepts any int without checking it against
     * this set.
     */
    public static final int END_SR_STREAM = 1;
    
    public static final int SOUND_STARTED = 2;

    public static final int SOUND_END = 3;

    public static final int PHRASE_STARTED = 4;

    public static final int RECOGNIZED = 5;

    public static final int HYPOTHESIS = 6;

    public static final int SR_BOOKMARK = 7;

    public static final int PROPERTY_NUM_CHANGE = 8;

    public static final int PROPERTY_STRING_CHANGE = 9;

    public static final int FALSE_RECOGNITION = 10;

    public static final int INTERFERENCE = 11;

    public static final int REQUEST_UI = 12;

    public static final int RECO_STATE_CHANGE = 13;

    public static final int ADAPTATION = 14;

    public static final int START_SR_STREAM = 15;

    public static final int RECO_OTHER_CONTEXT = 16;

    public static final int SR_AUDIO_LEVEL = 17;

    public static final int SR_PRIVATE = 18;


    // フィールド
    //

    /**
     * 発行するイベントID
     */
    private int id;

    /**
     * 認識された句、無いときには null
     */
    private SAPIPhrase recogPhrase;

    /**
     * 代替候補となった句
     */
    private SAPIPhrase altPhrases[];



    // メソッド
    //

    /**
     * コンストラクタ
     * @param source イベントを起こしたオブジェクト
     * @param id イベントのID（定数）
     */
    public SAPISpeechRecogEvent(Object source, int id) {
	// Events built this way carry null for both the phrase and the alternates, so callers of
	// getRecogPhrase and getAlternatePhrases must handle null.
	this(source, id, null, null);
    }

    /**
     * コンストラクタ
     */
    public SAPISpeechRecogEvent(Object source, int id,
				SAPIPhrase recogPhrase,
				SAPIPhrase altPhrases[]) {
	// EventObject throws IllegalArgumentException for a null source, so every event needs a
	// source.
	super(source);
	this.id = id;
	this.recogPhrase = recogPhrase;
	// The phrase and the array are stored as given, not copied, so later changes to the caller's
	// array show through getAlternatePhrases.
	this.altPhrases = altPhrases;
    }

    /**
     * イベントのｉｄをゲット
     */
    public int getID() {
	return id;
    }

    /**
     * 認識された（RECOGNIZED）フレーズ結果を返す
     */
    public SAPIPhrase getRecogPhrase() {
	return recogPhrase;
    }


    /**
     * 認識処理の結果、代替候補となった句をSAPIPhraseの配列で返す．
     */
    public SAPIPhrase[] getAlternatePhrases() {
	return altPhrases;
    }
}
