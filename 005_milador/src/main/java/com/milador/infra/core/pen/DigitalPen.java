package com.milador.infra.core.pen;

import com.milador.api.core.PenStroke;
import com.milador.api.core.PenStrokeFactory;
import com.milador.api.core.PenStrokes;
import com.milador.api.core.PenStrokesFactory;
import com.milador.api.stroke_format_1_0.StrokeFormatFactory_1_0;
import com.milador.infra.core.pensoftware.InstructionSet;
import com.milador.infra.core.pensoftware.PenSoftwareVersion;
import com.milador.infra.core.pensoftware.PropertySet;
import com.milador.infra.core.protocol.ClientProtocolDriver;
import com.milador.infra.core.protocol.Instruction;
import com.milador.infra.core.protocol.ProtocolDriverFinder;
import com.milador.infra.core.protocol.ProtocolPage;
import com.milador.infra.core.protocol.ProtocolVersion;
import com.milador.infra.core.protocol.RequestEncoder;
import com.milador.infra.core.protocol.ResponseDecoder;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueFactory;
import com.milador.infra.core.protocol.ValueType;
import com.milador.infra.core.security.ApplicationClientProtocolDriver;
import com.milador.infra.core.security.ApplicationRequestEncoder;
import com.milador.infra.core.security.ApplicationResponseDecoder;
import com.milador.infra.core.security.SecureProtocolDriverFinder;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.infra.core.security.common.testkeys.KeyFinder;
import com.milador.patterncore.PageAddress;
import com.milador.patterncore.Pidget;
import com.milador.patterncore.PidgetAddress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for a digital pen: writes a few strokes on a page, ticks the page's "send" magic
 * box and posts the submission in pen protocol 1.0 to a pen application, either plain or in
 * the secure wrapper (security 1.0, encrypted with the application's test key), then reads the
 * instructions of the answer. It is built on the client side of the protocol the code ships.
 * <p>
 * Arguments: URL, page address, "plain" or "secure", [pen id], [strokes file]. The strokes file
 * holds one stroke a line of "x,y" samples separated by blanks; without it the pen writes the
 * two strokes of {@link #strokes(int, int)}.
 */
public class DigitalPen {

	private final long penId;

	private byte[] symmetricKey;

	public DigitalPen(long penId) {
		this.penId = penId;
	}

	/** @return two strokes, written at 75 samples per second, on the given area of a page. */
	public static PenStrokes strokes(int left, int top) {
		PenStrokes strokes = PenStrokesFactory.create();
		// A fixed base time, so every run gives the same stroke data.
		long t = 1700000000000L;
		for (int s = 0; s < 2; s++) {
			PenStroke stroke = PenStrokeFactory.create();
			for (int i = 0; i < 20; i++) {
				// x steps 5 units in exact eighths, y varies by 0 to 2, and force goes from 40 to
				// 78. Times are whole milliseconds: samples 1, 2 and 3 fall at 13, 26 and 40 ms.
				stroke.addSample(left + 5 * i + (i % 8) / 8f, top + 40 * s + (i % 3), (byte) (40 + 2 * i), t + (1000L * i) / 75);
			}
			strokes.addPenStroke(stroke);
			// The next stroke starts 2000 ms after this one and 40 units lower.
			t += 2000;
		}
		return strokes;
	}

	/** @return the strokes of a strokes file, written at 75 samples per second with force 40. */
	public static PenStrokes strokes(File file) throws IOException {
		PenStrokes strokes = PenStrokesFactory.create();
		long t = 1700000000000L;
		for (String line : Files.readAllLines(file.toPath())) {
			PenStroke stroke = PenStrokeFactory.create();
			// Every sample must be "x,y". A blank line splits into one empty sample and fails
			// parsing.
			String[] samples = line.trim().split("\\s+");
			for (int i = 0; i < samples.length; i++) {
				String[] xy = samples[i].split(",");
				stroke.addSample(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), (byte) 40, t + (1000L * i) / 75);
			}
			strokes.addPenStroke(stroke);
			t += 2000;
		}
		return strokes;
	}

	/** @return the pen protocol 1.0 submission: version, then the request. */
	public byte[] submission(String pageAddress, PenStrokes strokes) throws Exception {
		PageAddress page = new PageAddress(pageAddress);
		ClientProtocolDriver driver = ProtocolDriverFinder.findClientProtocolDriver(ProtocolVersion.V1_0);
		RequestEncoder request = driver.createRequestEncoder(new PidgetAddress(page, (short) Pidget.SEND_PAGE));
		request.putProperty(PropertySet.PEN_ID.id, ValueFactory.createLong(penId));
		request.putProperty(PropertySet.PEN_SOFTWARE_VERSION.id,
			ValueFactory.createShort(PenSoftwareVersion.LATEST.getVersionNumber()));
		ByteArrayOutputStream strokeData = new ByteArrayOutputStream();
		new StrokeFormatFactory_1_0().getStrokeFormatEncoder().encode(strokeData, strokes);
		ProtocolPage protocolPage = driver.createPage(page);
		protocolPage.putStrokesData(strokeData.toByteArray(), (byte) 0);
		request.putPage(protocolPage);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The version comes before the request; instructions() reads them in that order.
		ProtocolVersion.V1_0.write(out);
		out.write(request.encode());
		return out.toByteArray();
	}

	/** @return the submission in the secure wrapper, encrypted for the application. */
	public byte[] secure(byte[] submission) throws Exception {
		ApplicationClientProtocolDriver driver =
			SecureProtocolDriverFinder.findApplicationClientProtocolDriver(SecureProtocolVersion.V1_0);
		ApplicationRequestEncoder encoder = driver.createApplicationRequestEncoder();
		encoder.setPenId(penId);
		encoder.setRoundTripId(1);
		// Major version in the high byte: 1.0 gives 0x0100.
		encoder.setPenProtocolVersion((short) ((ProtocolVersion.V1_0.getVersionMajor() << 8) | ProtocolVersion.V1_0.getVersionMinor()));
		encoder.getPenProtocolOutputStream().write(submission);
		// The key returned here is needed by instructions() to decrypt the answer. Call secure()
		// on the same object first.
		symmetricKey = encoder.encrypt(KeyFinder.getApplicationEncryptionKey());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		SecureProtocolVersion.V1_0.write(out);
		out.write(encoder.encode());
		return out.toByteArray();
	}

	/** Posts the bytes and returns the HTTP status and the answer. */
	public static Object[] post(String url, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "application/x-milador");
		// Sends a known Content-Length and streams the body without buffering it.
		c.setFixedLengthStreamingMode(body.length);
		OutputStream os = c.getOutputStream();
		os.write(body);
		os.close();
		int status = c.getResponseCode();
		// Statuses of 400 and above carry their body on the error stream, which may be null.
		InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		if (in != null) {
			in.transferTo(answer);
			in.close();
		}
		return new Object[] { new Integer(status), answer.toByteArray() };
	}

	/**
	 * @return the instructions of an answer to a submission ("mnemonic(parameters)"); the
	 *         secure answer is decrypted with the key of the last secure submission.
	 */
	public List<String> instructions(byte[] answer, boolean secure) throws Exception {
		InputStream in = new ByteArrayInputStream(answer);
		if (secure) {
			SecureProtocolVersion version = SecureProtocolVersion.create(in);
			ApplicationResponseDecoder decoder =
				SecureProtocolDriverFinder.findApplicationClientProtocolDriver(version).createApplicationResponseDecoder(in);
			// An answer that is not encrypted is read without the key.
			if (decoder.isEncrypted()) {
				decoder.decrypt(symmetricKey);
			}
			in = decoder.getPenProtocolInputStream();
		}
		ProtocolVersion version = ProtocolVersion.create(in);
		ResponseDecoder response = ProtocolDriverFinder.findClientProtocolDriver(version).createResponseDecoder(in);
		List<String> res = new ArrayList<String>();
		for (Iterator it = response.getInstructions(); it.hasNext();) {
			Instruction instruction = (Instruction) it.next();
			InstructionSet.InstructionDescriptor[] d = InstructionSet.get(instruction.getId());
			// Unknown instruction ids are shown in hex, such as 0x2a.
			StringBuffer sb = new StringBuffer(d.length > 0 ? d[0].getMnemonic() : "0x" + Integer.toHexString(instruction.getId()));
			sb.append('(');
			Value[] params = instruction.getParameters();
			for (int i = 0; i < params.length; i++) {
				if (i > 0) {
					sb.append(", ");
				}
				sb.append(params[i] == null ? "-" : params[i].getType() == ValueType.UNICODE ? params[i].unicodeValue() : params[i].toString());
			}
			res.add(sb.append(')').toString());
		}
		return res;
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("DigitalPen <url> <page address> plain|secure [pen id] [strokes file]");
			System.exit(2);
		}
		// Anything other than "secure" sends the plain submission.
		boolean secure = args[2].equals("secure");
		DigitalPen pen = new DigitalPen(args.length > 3 ? Long.parseLong(args[3]) : 12345L);
		byte[] body = pen.submission(args[1], args.length > 4 ? strokes(new File(args[4])) : strokes(50, 60));
		if (secure) {
			body = pen.secure(body);
		}
		Object[] answer = post(args[0], body);
		byte[] bytes = (byte[]) answer[1];
		System.out.println("HTTP " + answer[0] + ", " + bytes.length + " bytes");
		// Only a 200 answer is decoded. Any other answer is printed as UTF-8 text, with tabs shown
		// as '|'.
		if (((Integer) answer[0]).intValue() == 200) {
			for (String s : pen.instructions(bytes, secure)) {
				System.out.println("  " + s);
			}
		} else {
			System.out.println("  " + new String(bytes, "UTF-8").replace('\t', '|'));
		}
	}
}
