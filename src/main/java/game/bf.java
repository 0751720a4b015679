package game;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

/**
 * The ad provider: takes one ad from serverUrl over HTTP, its image as the body and its link in
 * the X-Ad-Link header.
 */
public final class bf {

    public String serverUrl;

    public AdBanner fetch() throws IOException {
        HttpConnection connection = (HttpConnection) Connector.open(serverUrl);
        try {
            if (connection.getResponseCode() != HttpConnection.HTTP_OK)
                throw new IOException("ad server answered " + connection.getResponseCode());
            String link = connection.getHeaderField("X-Ad-Link");
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1;)
                bytes.write(b);
            in.close();
            byte[] data = bytes.toByteArray();
            return new AdBanner(Image.createImage(data, 0, data.length), link);
        } finally {
            connection.close();
        }
    }
}
