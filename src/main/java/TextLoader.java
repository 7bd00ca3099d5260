import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Reads the UTF-8 texts under /text: loadText("help") returns /text/help.txt without its line
 * ends. A text is read once and kept until close.
 */
public class TextLoader {

    private Hashtable texts = new Hashtable();

    public String loadText(String name) {
        String text = (String) texts.get(name);
        if (text == null) {
            try {
                // A missing file gives a null stream. The read then throws, null is returned and
                // nothing is cached.
                InputStream in = getClass().getResourceAsStream("/text/" + name + ".txt");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[512];
                // read returns -1 at the end of the stream, which stops the loop.
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                // Line ends only lay the file out: '\\' breaks a line on screen.
                StringBuffer textBuffer = new StringBuffer();
                // Decoding the whole file at once keeps a UTF-8 sequence intact when it is split
                // across two 512-byte reads.
                String read = new String(bytes.toByteArray(), "UTF-8");
                for (int i = 0; i < read.length(); i++) {
                    if (read.charAt(i) != '\n' && read.charAt(i) != '\r') {
                        textBuffer.append(read.charAt(i));
                    }
                }
                text = textBuffer.toString();
                texts.put(name, text);
            } catch (Exception e) {
                System.out.println("missing text " + name);
            }
        }
        return text;
    }

    public void close() {
        // After this, each text is read from its file again.
        texts.clear();
    }
}
