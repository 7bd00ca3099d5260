import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Reads the UTF-8 texts under /text: loadText("help") returns /text/help.txt. A text is read once
 * and kept until close.
 */
public class TextLoader {

    private Hashtable texts = new Hashtable();

    public String loadText(String name) {
        String text = (String) texts.get(name);
        if (text == null) {
            try {
                InputStream in = getClass().getResourceAsStream("/text/" + name + ".txt");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[512];
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                text = new String(bytes.toByteArray(), "UTF-8");
                texts.put(name, text);
            } catch (Exception e) {
                System.out.println("missing text " + name);
            }
        }
        return text;
    }

    public void close() {
        texts.clear();
    }
}
