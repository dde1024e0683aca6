/*
 * Speaks a length-prefixed JSON protocol over a pair of byte streams and exposes it as the signing
 * client interface. createIxsaClient first blocks reading one message carrying a network id and
 * hands the id to the consumer. It then returns a client whose calls each write one request
 * envelope (method, path, optional task) and read exactly one reply, so requests and replies pair
 * up only by order. Every message is a four-byte little-endian length followed by that many UTF-8
 * JSON bytes, produced by sendMessage and consumed by readMessage.
 */
package cz.sytebex.ixsa.client;

import adis.www.epodpisfs.client.IxsAbstractClient;
import adis.www.epodpisfs.client.IxsClientNetRuntimeException;
import adis.www.epodpisfs.interfc.KonfiguracePKCS11Knihovny;
import adis.www.epodpisfs.interfc.SignTask;
import adis.www.epodpisfs.interfc.WebNativeRequestWeb;
import adis.www.epodpisfs.interfc.WebNativeResponseId;
import adis.www.epodpisfs.interfc.WebNativeResponseKonfiguracePKCS11Knihovny;
import adis.www.epodpisfs.interfc.WebNativeResponseWebSignTask;
import adis.www.epodpisfs.interfc.WebNativeResponseWebWelcome;
import adis.www.epodpisfs.interfc.WelcomeResponse;
import adis.www.epodpisfs.interfc.types.OperacniSystem;

import com.google.gson.Gson;

import cz.sytebex.ixsa.interfc.IxsaClientInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.function.Consumer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * IXSA klient připojený do STDIN/STDOUT
 *
 *
 */
public class IxsaConsoleClientFactory {

	private static final Log log = LogFactory.getLog(IxsaConsoleClientFactory.class);

	/**
	 * Binds one input and one output stream to a Gson instance built lazily on first use from the
	 * shared builder.
	 */
	static class IxsaConsoleClient {

		private final InputStream in;

		private final OutputStream os;

		private Gson gson;

		public IxsaConsoleClient(InputStream in, OutputStream os) {
			super();
			this.in = in;
			this.os = os;
		}

		protected Gson getGson() {
			if (gson == null) {
				gson = IxsAbstractClient.prepareGsonBuilder().create();
			}
			return gson;
		}

		/**
		 * Wraps the call in a request envelope; GET calls pass null as the task.
		 */
		public void msgWrite(String method, String path, SignTask dataObj) {
			WebNativeRequestWeb reqWebJson = new WebNativeRequestWeb();
			reqWebJson.method = method;
			reqWebJson.path = path;
			reqWebJson.data = dataObj;
			msgWrite(reqWebJson);
		}

		/**
		 * Any failure while serializing or writing is rethrown as the client's network runtime
		 * exception.
		 */
		public <Type> void msgWrite(Type dataObj) {
			try {
				sendMessage(dataObj, getGson(), os);
			} catch (Exception e) {
				throw new IxsClientNetRuntimeException(null, "Selhal zapis", e);
			}
		}

		public <Type> Type msgRead(Class<Type> msgTypeClass) {
			return readMessage(in, getGson(), msgTypeClass);
		}

	}

	public static IxsaClientInterface createIxsaClient(final InputStream in, final OutputStream ou,
			Consumer<String> networkIdConsumer) {
		IxsaConsoleClient cli = new IxsaConsoleClient(in, ou);

		// The peer must send the id message before anything else, since this read happens before
		// any request is written.
		WebNativeResponseId networkIdJson = cli.msgRead(WebNativeResponseId.class);
		networkIdConsumer.accept(networkIdJson.networkId);

		return new IxsaClientInterface() {

			@Override
			public WelcomeResponse getWelcome(int apiVersion) {
				cli.msgWrite("GET", "/sign/pub/api/v1/welcome/" + apiVersion, null);
				return cli.msgRead(WebNativeResponseWebWelcome.class).data;
			}

			@Override
			public SignTask getTask(String networkId) {
				cli.msgWrite("GET", "/sign/pub/api/v1/sign_tasks/" + networkId, null);
				return cli.msgRead(WebNativeResponseWebSignTask.class).data;
			}

			@Override
			public KonfiguracePKCS11Knihovny getPkcsKonfigurace(OperacniSystem os, String atr) {
				cli.msgWrite("GET", String.format("/sign/pub/api/v1/pkcs/%s/%s/", os, atr), null);
				return cli.msgRead(WebNativeResponseKonfiguracePKCS11Knihovny.class).data;
			}

			@Override
			public SignTask updateTask(SignTask signTask) {
				cli.msgWrite("PUT", "/sign/pub/api/v1/sign_tasks/" + signTask.getId(), signTask);
				return cli.msgRead(WebNativeResponseWebSignTask.class).data;
			}

			@Override
			public String getBaseUrl() {
				// This transport has no server address, so a fixed label is returned.
				return "by plugin";
			}

		};
	}

	public static <Type> Type readMessage(InputStream in, Gson gson, Class<Type> dataClass) {
		try {
			byte[] b = new byte[4];

			// A read returning fewer than four bytes, or -1 at end of stream, aborts the message.
			int blen = in.read(b);
			if (4 != blen)
				throw new InterruptedIOException("Pouze bajtu delky : " + blen);
			int size = getInt(b);
			// A zero length is treated as the other side blocking the channel, and lengths above
			// 32 MiB (33554432 bytes) are refused; both, like every other failure here, surface as
			// the wrapped read exception.
			if (size == 0) {
				throw new InterruptedIOException("Blocked communication");
			}
			if (size > 1024 * 1024 * 32)
				throw new IllegalArgumentException("Too big");

			b = new byte[size];
			// the stream may deliver the message body in several chunks
			int off = 0;
			while (off < size) {
				int n = in.read(b, off, size - off);
				if (n < 0)
					break;
				off += n;
			}

			String msgStr = new String(b, "UTF-8");
			if (log.isDebugEnabled())
				log.debug(String.format("native response (raw) <= %s", msgStr));

			Type res = gson.fromJson(msgStr, dataClass);
			if (log.isDebugEnabled())
				log.debug(String.format("native response (parsed) <= %s", gson.toJson(res)));
			return res;
		} catch (Exception e) {
			throw new IxsClientNetRuntimeException(null, "Selhalo cteni", e);
		}
	}

	public static <Type> void sendMessage(Type data, Gson gson, OutputStream out) throws IOException {
		String messageString = gson.toJson(data);
		if (log.isDebugEnabled())
			log.debug(String.format("native request => %s", messageString));
		// Converts the JSON string to UTF-8 bytes
		byte[] msgData = messageString.getBytes("UTF-8");

		// The length counts encoded bytes, not characters: the JSON text {} gives the header 02 00
		// 00 00 followed by its two bytes.
		out.write(getBytes(msgData.length));
		out.write(msgData);
		out.flush();
	}

	// Decodes a 32-bit integer from bytes
	public static int getInt(byte[] bytes) {
		// Byte 0 is least significant, and each shifted byte is masked to drop sign extension, so
		// {0x2C, 0x01, 0, 0} gives 300.
		return (bytes[3] << 24) & 0xff000000 | (bytes[2] << 16) & 0x00ff0000 | (bytes[1] << 8) & 0x0000ff00
				| (bytes[0] << 0) & 0x000000ff;
	}

	// Converts a 32-bit integer to bytes
	public static byte[] getBytes(int length) {
		byte[] bytes = new byte[4];
		// Inverse of getInt, least significant byte first: 300 (0x12C) becomes {0x2C, 0x01, 0x00,
		// 0x00}.
		bytes[0] = (byte) (length & 0xFF);
		bytes[1] = (byte) ((length >> 8) & 0xFF);
		bytes[2] = (byte) ((length >> 16) & 0xFF);
		bytes[3] = (byte) ((length >> 24) & 0xFF);
		return bytes;
	}

}
