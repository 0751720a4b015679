package game;

import java.io.IOException;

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
            byte[] data = Ui.readBytes(connection.openInputStream());
            return new AdBanner(Image.createImage(data, 0, data.length), link);
        } finally {
            connection.close();
        }
    }
}
