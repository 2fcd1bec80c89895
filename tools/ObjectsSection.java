import java.io.DataOutputStream;
import java.io.IOException;

/**
 * TEMPORARY: replaced by the entity helper.
 * Writes /o.bin sections 3 (records) and 4 (objects), from section 3's u16 count to the end of
 * the file. This stand-in writes two empty sections: u16 0 ; u16 0.
 */
class ObjectsSection {
    static void write(DataOutputStream out) throws IOException {
        out.writeShort(0);
        out.writeShort(0);
    }
}
