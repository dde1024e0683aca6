/*
 * Tests the framing shared with the browser side: sendMessage writes a four-byte little-endian
 * length and then the UTF-8 JSON, and getBytes/getInt round-trip an int. readMessage decodes a
 * good frame back and throws IxsClientNetRuntimeException on a malformed one.
 */
package cz.sytebex.ixsa.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import adis.www.epodpisfs.client.IxsAbstractClient;
import adis.www.epodpisfs.client.IxsClientNetRuntimeException;
import adis.www.epodpisfs.interfc.WebNativeResponseId;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class IxsaConsoleClientFactoryTest {
	private final Gson gson = IxsAbstractClient.prepareGsonBuilder().create();

	@Test
	void frameIsLittleEndianLengthThenUtf8Json() throws Exception {
		WebNativeResponseId id = new WebNativeResponseId();
		id.networkId = "č_1";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		IxsaConsoleClientFactory.sendMessage(id, gson, out);
		byte[] json = "{\"networkId\":\"č_1\"}".getBytes(StandardCharsets.UTF_8);
		byte[] frame = out.toByteArray();
		// The JSON is shorter than 256 bytes, so its length fits in the first byte and the other
		// three are zero. 'č' takes two UTF-8 bytes, so the length counts bytes, not chars.
		assertArrayEquals(new byte[] { (byte) json.length, 0, 0, 0 }, java.util.Arrays.copyOf(frame, 4));
		assertEquals(300, IxsaConsoleClientFactory.getInt(IxsaConsoleClientFactory.getBytes(300)));
		assertEquals("č_1", IxsaConsoleClientFactory.readMessage(new ByteArrayInputStream(frame), gson, WebNativeResponseId.class).networkId);
	}

	@Test
	void badFramesFailInsteadOfHanging() {
		// Bad frames are: a zero length; a two-byte header; {0,0,0,3}, which read little-endian is
		// 3×2^24 = 50,331,648 bytes with no body; and a two-byte body "{[" that is not JSON.
		for (byte[] bad : new byte[][] { { 0, 0, 0, 0 }, { 5, 0 }, { 0, 0, 0, 3 }, { 2, 0, 0, 0, '{', '[' } })
			assertThrows(IxsClientNetRuntimeException.class,
					() -> IxsaConsoleClientFactory.readMessage(new ByteArrayInputStream(bad), gson, WebNativeResponseId.class));
	}
}
