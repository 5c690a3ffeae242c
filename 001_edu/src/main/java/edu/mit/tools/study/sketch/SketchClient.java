/*
 * Serves one connected sketch client on its own thread. run reads newline-separated XML messages
 * from the sketch socket, and dispatchMessage routes each one by tag to the shared
 * SketchCommunicator along with this client's random UUID. Output goes through the second socket.
 * The forwarding send methods skip messages whose sender is this client, so a client's own sketch
 * data isn't sent back to it.
 */
package edu.mit.tools.study.sketch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.UUID;

public class SketchClient extends Thread {
	private UUID m_id;

	private Socket m_sketchSocket;

	private Socket m_sketchCommSocket;
	private PrintWriter m_sketchOut;
	private BufferedReader m_clientIn;

	private SketchCommunicator m_sketchCommunicator;

	/**
	 * This flag is set only after both streams exist; a failed constructor or a read error leaves
	 * it false, which stops the forwarding send methods.
	 */
	private boolean m_connected = false;

	private String m_username;

	public SketchClient(Socket sketchSocket, Socket sketchCommSocket,
			SketchCommunicator sc) {

		m_sketchSocket = sketchSocket;
		m_sketchCommSocket = sketchCommSocket;
		m_sketchCommunicator = sc;

		m_id = UUID.randomUUID();

		// The username defaults to the UUID text until the four-argument constructor or a userInfo
		// message of type username replaces it.
		m_username = m_id.toString();

		// create streams for sketch & comm socket
		try {
			m_clientIn = new BufferedReader(new InputStreamReader(
					m_sketchSocket.getInputStream()), 2500000);

			m_sketchOut = new PrintWriter(m_sketchCommSocket.getOutputStream(),
					true);
			m_connected = true;
		} catch (IOException e) {
			System.out.println("Error creating SketchClient");
		}

	}

	public SketchClient(Socket sketchSocket, Socket sketchCommSocket,
			SketchCommunicator sc, String username) {
		this(sketchSocket, sketchCommSocket, sc);
		m_username = username;
	}

	public void run() {
		String newMsg; // new message from client

		try {
			// readLine returns null at end of stream, which ends the loop and the thread.
			newMsg = m_clientIn.readLine();
			while (newMsg != null) {
				dispatchMessage(newMsg);

				newMsg = m_clientIn.readLine();
			}
		} catch (IOException e) {
			System.out.println("error reading socket");
			m_connected = false;
		}
	}

	// check to see if the message should be sent
	private boolean sendMessageCheck(UUID sender) {
		if (m_connected && !m_id.equals(sender)) {
			return true;
		}
		return false;
	}

	public void sendNewPoint(UUID sender, String msg) {
		if (sendMessageCheck(sender)) {
			sendString(msg);
		}
	}

	public void sendNewPoints(UUID sender, String msg) {
		if (sendMessageCheck(sender)) {
			sendString(msg);
		}
	}

	public void sendNewStroke(UUID sender, String msg) {
		if (sendMessageCheck(sender)) {
			sendString(msg);
		}
	}

	public void sendNewEdit(UUID sender, String msg) {
		if (sendMessageCheck(sender)) {
			sendString(msg);
		}
	}

	public void sendClearSketch() {
		sendString("<clear/>");
	}

	public void sendStopSketch() {
		sendString("<stopSketch/>");
	}

	public void sendResumeSketch() {
		sendString("<resumeSketch/>");
	}

	public void setNewUsername(String newUserName) {
		m_username = newUserName;
		sendString("<userInfo type=\"userInfo\" username=\"" + m_username
				+ "\">");
	}

	public String getUsername() {
		return m_username;
	}

	private void dispatchMessage(String msg) {
		// get the tag and send to the appropriate handler
		int start = msg.indexOf('<') + 1;
		int end = msg.indexOf('>');
		if (end == -1) {
			return;
		}
		int slashIndex = msg.indexOf('/');
		if (slashIndex != -1) {
			end = Math.min(end, slashIndex);
		}

		int spaceIndex = msg.indexOf(' ');
		if (spaceIndex != -1) {
			end = Math.min(end, spaceIndex);
		}

		String tag = msg.substring(start, end);

		if (tag.toLowerCase().equals("userinfo")) {
			// get the type
			start = msg.indexOf("type=\"") + 6;
			end = msg.indexOf('\"', start);

			String type = msg.substring(start, end);

			if (type.toLowerCase().equals("requestuserid")) {
				System.out.println("id requested");
				sendUserInfo();
			}

			if (type.toLowerCase().equals("username")) {
				// The +10 skips username=" (ten characters), and the name runs up to the next
				// quote.
				start = msg.indexOf("username=\"") + 10;
				end = msg.indexOf('\"', start);

				m_username = msg.substring(start, end);
			}
		}
		if (tag.equalsIgnoreCase("dpi")) {
			// Each value is cut from just after its prefix (author=" is 8 characters, x=" and y="
			// are 3 each) to the next quote.
			start = msg.indexOf("author=\"") + 8;
			end = msg.indexOf('\"', start);

			String author = msg.substring(start, end);

			start = msg.indexOf("x=\"") + 3;
			end = msg.indexOf('\"', start);

			float xDpi = Float.parseFloat(msg.substring(start, end));

			start = msg.indexOf("y=\"") + 3;
			end = msg.indexOf('\"', start);

			float yDpi = Float.parseFloat(msg.substring(start, end));

			m_sketchCommunicator.setDpi(author, xDpi, yDpi);
		}

		if (tag.equalsIgnoreCase("newPage") || tag.equalsIgnoreCase("saveClear"))
		{
			m_sketchCommunicator.startSaveAndClear(true);
		}

		// Sketch-data tags are handed on with this client's id, the same id sendMessageCheck
		// compares against to skip a client's own messages.
		if (tag.equalsIgnoreCase("strokeEnd")) {
			m_sketchCommunicator.endStroke(m_id, msg);
		}

		if (tag.equalsIgnoreCase("point")) {
			m_sketchCommunicator.newPoint(m_id, msg);
		}

		if (tag.equalsIgnoreCase("points")) {
			m_sketchCommunicator.newPoints(m_id, msg);
		}

		if (tag.equalsIgnoreCase("shape")) {
			m_sketchCommunicator.newStroke(m_id, msg);
		}

		if (tag.equalsIgnoreCase("edit")) {
			m_sketchCommunicator.newEdit(m_id, msg);
		}

		if (tag.equalsIgnoreCase("sketchToken")) {
			m_sketchCommunicator.newSketchToken();
		}
	}

	private void sendUserInfo() {
		// Replies to a requestUserId message with this client's UUID and current username.
		sendString("<userInfo type=\"userInfo\" id=\"" + m_id.toString()
				+ "\" username=\"" + m_username + "\">");
	}

	private void sendString(String msg) {
		m_sketchOut.println(msg);
	}

}
