package util.data.io.serial;

import org.apache.commons.lang3.SerializationUtils;

/**
 * Turns the bytes that SerializationUtils.serialize wrote back into the object.
 */
public class ContactCodec {

    public static Object decode(byte[] data) {
        return SerializationUtils.deserialize(data);
    }
}
