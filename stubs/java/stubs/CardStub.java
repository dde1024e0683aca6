/*
 * STAND-IN for a smart card in a reader (not a real card): it speaks the socket protocol of the
 * vpcd virtual reader (Debian's vsmartcard-vpcd driver in pcscd, 127.0.0.1:35963). Frames are a
 * 2-byte big-endian length and a payload; a 1-byte payload 4 asks for the ATR, 0/1/2 power the card
 * off/on/reset it, a longer payload is an APDU, answered "instruction not supported" (the keys live
 * in the PKCS#11 library, softhsm2, not on this card). Also stores a test key and certificate on the
 * softhsm2 token.
 *
 *   CardStub card [--atr HEX] [--port 35963]
 *   CardStub token --lib /usr/lib/softhsm/libsofthsm2.so --pin PIN [--cn NAME]
 */
package stubs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.HexFormat;
import java.util.HashMap;
import java.util.Map;

public class CardStub {
	public static final String ATR = "3B8F8001804F0CA000000306030001000000006A";

	/** Serves one card until the reader closes the connection. */
	public static void card(byte[] atr, int port) throws Exception {
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			while (true) {
				byte[] frame = new byte[in.readUnsignedShort()];
				in.readFully(frame);
				byte[] answer;
				// Every APDU gets 6D00, instruction not supported, where a real card would carry
				// out the commands it knows. Only the ATR request and the power frames are handled
				// as vpcd defines them.
				if (1 == frame.length && 4 == frame[0])
					answer = atr;
				else if (1 == frame.length)
					continue; // power off, on, reset: no answer
				else
					answer = new byte[] { 0x6D, 0x00 };
				out.writeShort(answer.length);
				out.write(answer);
				out.flush();
			}
		}
	}

	/** Stores a new RSA key with a self-signed certificate on the token of the library. */
	public static void token(String lib, String pin, String cn) throws Exception {
		Provider p11 = Security.getProvider("SunPKCS11").configure("--name=softhsm\nlibrary=" + lib + "\nslotListIndex=0\n");
		KeyStore ks = KeyStore.getInstance("PKCS11", p11);
		ks.load(null, pin.toCharArray());
		KeyPair kp = SignServerStub.rsaKeyPair();
		Certificate cert = SignServerStub.selfSigned(kp, cn);
		ks.setKeyEntry(cn, kp.getPrivate(), null, new Certificate[] { cert });
		System.out.println("stored key and certificate " + cn + " on the token of " + lib);
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> opt = new HashMap<>();
		for (int i = 1; i + 1 < args.length; i += 2)
			opt.put(args[i], args[i + 1]);
		if ("token".equals(args[0]))
			token(opt.get("--lib"), opt.get("--pin"), opt.getOrDefault("--cn", "Karta Test"));
		else
			card(HexFormat.of().parseHex(opt.getOrDefault("--atr", ATR)), Integer.parseInt(opt.getOrDefault("--port", "35963")));
	}
}
