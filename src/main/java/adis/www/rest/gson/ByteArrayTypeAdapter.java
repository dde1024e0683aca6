/*
 * Gson adapter that writes a byte array as one Base64 string and reads it back; JSON null and a
 * null array map to each other in both directions.
 */
package adis.www.rest.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Base64;

/**
 * Pole bajtů se v JSON přenáší jako řetězec v Base64.
 */
public class ByteArrayTypeAdapter extends TypeAdapter<byte[]> {

	@Override
	public void write(JsonWriter out, byte[] value) throws IOException {
		if (null == value) {
			out.nullValue();
		} else {
			out.value(Base64.getEncoder().encodeToString(value));
		}
	}

	@Override
	public byte[] read(JsonReader in) throws IOException {
		if (JsonToken.NULL == in.peek()) {
			in.nextNull();
			return null;
		}
		// The basic decoder rejects characters outside the Base64 alphabet with
		// IllegalArgumentException.
		return Base64.getDecoder().decode(in.nextString());
	}
}
