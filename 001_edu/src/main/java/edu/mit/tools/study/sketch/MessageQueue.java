/*
 * Decouples incoming sketch messages from their processing. Producers call addMessage from any
 * thread, and this thread's run loop takes elements one at a time in arrival order. Each element
 * goes to the current converter's method for its type. TOKEN messages are only counted, and
 * setHistory swaps in a new converter and resets that count.
 */
package edu.mit.tools.study.sketch;

import java.util.concurrent.LinkedBlockingQueue;

public class MessageQueue extends Thread {
	public enum MsgType {
		POINT, POINTS, STROKE, EDIT, ENDSTROKE, TOKEN
	}

	private LinkedBlockingQueue<QueueElement> m_actions;

	private class QueueElement {
		private MsgType m_type;
		private String m_msg;

		public QueueElement(MsgType type, String msg) {
			m_type = type;
			m_msg = msg;
		}

		public MsgType getType() {
			return m_type;
		}

		public String getMsg() {
			return m_msg;
		}
	}

	private MultimodalActionHistoryConverter m_history;

	private int m_tokenCount = 0;

	public MessageQueue(MultimodalActionHistoryConverter history) {
		m_history = history;
		m_actions = new LinkedBlockingQueue<QueueElement>();
	}

	public void run() {
		while (true) {
			try {

				// take blocks until an element arrives; an interrupt is caught below and the loop
				// simply waits again, so interrupting does not end this thread.
				QueueElement element = m_actions.take();
				switch (element.m_type) {
				case POINT:
					m_history.newPoint(element.getMsg());

					break;
				case POINTS:
					m_history.newPoints(element.getMsg());
					break;
				case STROKE:
					m_history.newStroke(element.getMsg());
					break;
				case EDIT:
					m_history.newEdit(element.getMsg());
					break;
				case ENDSTROKE:
					m_history.endStroke(element.getMsg());
					break;
				case TOKEN:
					m_tokenCount++;
					System.out.println("Got token!");
					break;
				}
			} catch (InterruptedException e) {

			}
		}
	}

	public void setHistory(MultimodalActionHistoryConverter history) {
		m_history = history;
		m_tokenCount = 0;
	}

	public void addMessage(MsgType type, String message) {
		m_actions.offer(new QueueElement(type, message));
	}

	public int getTokenCount() {
		return m_tokenCount;

	}

	public boolean isEmpty() {
		return m_actions.isEmpty();
	}
}
